/*
 * Runs the payment flows of the SDK under Robolectric against a local PlatformServer: Google Play,
 * PayPal, web pay and make-up reporting. setUp starts the server, initializes the SDK and logs a
 * guest in before each test. An order creates an initpay row (type 0) and a purchase creates a pay
 * row (type 1) through PayMakeUpUtil. The server records each reported payment, and both rows are
 * gone once it is accepted. The server numbers orders cp10002, cp10003 and so on in each test, so
 * callers name the id that the next order will get.
 */
package com.lorbevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorbevio.sdk.localPush.MyIntentService;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.server.PlatformServer;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.HttpConnection;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.webversionpayment.WebVersionPayActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
	private PlatformServer server;
	private Activity activity;
	private String userId;

	@Before
	public void setUp() {
		server = new PlatformServer(18080);
		server.start();
		activity = TestHelper.initSdk(null);
		// A one-element array lets the anonymous listener hand the id back to this method.
		String[] user = new String[1];
		PopSDKApi.sdkLogin(activity, 0, new PopApi.LoginListener() {
			public void onSuccess(String id) {
				user[0] = id;
			}

			public void onFailed(int code, String msg) {
			}
		});
		TestHelper.waitFor(() -> user[0] != null);
		// The guest id is later compared with the order's game_account and with the userId in the
		// web-pay address.
		userId = user[0];
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Map<String, String> row(String cpOrderId, int type) {
		// type 0 reads the initpay row of the order and type 1 the pay row awaiting its report. A
		// missing row gives null, which the waits below rely on.
		return PayMakeUpUtil.queryInitAndPay(activity, cpOrderId, type);
	}

	private Map<String, String> awaitOrder(String cpOrderId) {
		TestHelper.waitFor(() -> row(cpOrderId, 0) != null);
		return row(cpOrderId, 0);
	}

	private void awaitReported(String cpOrderId) {
		// A payment counts as reported only when the server has recorded it and both local rows
		// are gone, so the rows are deleted only after a successful report.
		TestHelper.waitFor(() -> server.getPaid(cpOrderId) != null && row(cpOrderId, 1) == null && row(cpOrderId, 0) == null);
	}

	// as the README shows: role id, channel, server id, product, price, extra
	private void googlePay() {
		PopSDKApi.sdkGooglePay(activity, "77", "1", "3", "gem_100", "4.99", "ext");
	}

	private static Intent purchase() {
		// A Google purchase result, with its purchase data JSON and signature, as it would arrive
		// in onActivityResult.
		return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem_100\"}").putExtra("INAPP_DATA_SIGNATURE", "sig-1");
	}

	private void payPal(String cpOrderId) {
		PopSDKApi.sdkPayPalPay(activity, "77", "1", "3", "gem_100", "4.99", "100 gems", "USD", "test-client", "formal-client", "ext");
		// Waits for the initpay row, so the order exists before a PayPal result is handed in.
		awaitOrder(cpOrderId);
	}

	private static Intent confirmation(String state) {
		// A PayPal confirmation with the given state and payment id PAY-1. The state picks which
		// result branch the SDK takes.
		return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(
				new PayPalPayment(new BigDecimal("4.99"), "USD", "d", PayPalPayment.PAYMENT_INTENT_SALE), state, "PAY-1"));
	}

	private void assertStarted(Class<?> cls) {
		// Pops the next started activity, so a second call checks the start after it.
		assertEquals(cls.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// Google Play: order, purchase flow, second tap refused, the test's purchase result consumed and reported, bind notice.
	@Test
	public void googlePayReportsConsumedPurchase() {
		googlePay();
		Map<String, String> order = awaitOrder("cp10002");
		// pay_id 9 marks a Google order, and the orderId is the one the server returned.
		assertEquals("9", order.get("pay_id"));
		assertEquals("o10002", order.get("orderId"));
		assertEquals(userId, order.get("game_account"));
		Map<String, String> sent = server.getOrder("cp10002");
		// Checks that the server received each order value as passed to sdkGooglePay.
		assertEquals("4.99|gem_100|3|77|1|ext", sent.get("price") + "|" + sent.get("productId") + "|" + sent.get("serverId") + "|"
				+ sent.get("roleId") + "|" + sent.get("channel") + "|" + sent.get("extra"));
		googlePay();
		// A second purchase while the first is still pending is refused with a toast.
		assertEquals("Operate too frequently, please try later", ShadowToast.getTextOfLatestToast());
		// 10001 is the request code under which the Google result is routed. The signature must be
		// stored on the pay row before it is reported.
		PopSDKApi.onActivityResult(10001, Activity.RESULT_OK, purchase());
		assertEquals("sig-1", row("cp10002", 1).get("sign"));
		// After a guest purchase the bind notice is opened.
		assertStarted(NoticeBindActivity.class);
		awaitReported("cp10002");
		assertEquals("4.99|gem_100", server.getPaid("cp10002").get("price") + "|" + server.getPaid("cp10002").get("productId"));
		// The purchase is logged once as a Facebook app event with its price.
		assertEquals(1, ShadowLog.getLogsForTag("SDK").stream().filter(l -> l.msg.startsWith("AppEventsLogger.logEvent:purchased value=4.99")).count());
	}

	// sdkPay: payType 1 orders through Google (payId 9), 2 through PayPal (payId 2), anything else does nothing.
	@Test
	public void sdkPayPicksProviderByPayType() {
		PopSDKApi.sdkPay(activity, "77", "1", "3", "gem_100", "4.99", "100 gems", "USD", 3, "t", "f", "", userId, "3", "77");
		// payType 3 matches no provider, so not even the progress dialog appears.
		assertFalse(ProcessDialogUi.isShowing());
		PopSDKApi.sdkPay(activity, "77", "1", "3", "gem_100", "4.99", "100 gems", "USD", 1, "t", "f", "", userId, "3", "77");
		assertEquals("9", awaitOrder("cp10002").get("pay_id"));
		PopSDKApi.sdkPay(activity, "77", "1", "3", "gem_100", "4.99", "100 gems", "USD", 2, "t", "f", "", userId, "3", "77");
		// The second order is a PayPal one with pay_id 2, and its payment screen is the next
		// activity started.
		assertEquals("2", awaitOrder("cp10003").get("pay_id"));
		assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// PayPal: order, service and payment screen with the sandbox config, approved result reported with the success toast.
	@Test
	public void payPalReportsApprovedPayment() {
		payPal("cp10002");
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(PayPalService.class.getName(), service.getComponent().getClassName());
		// Because the SDK is in the test environment, the sandbox configuration carries the test
		// client id and not the formal one.
		assertTrue(service.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION).toString().contains("environment=sandbox, clientId=test-client"));
		ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
		// The PayPal payment screen is started with request code 0, which is why the PayPal
		// results below use 0.
		assertEquals(0, pay.requestCode);
		assertEquals("PayPalPayment{4.99 USD, 100 gems, sale}", pay.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT).toString());
		PopSDKApi.onActivityResult(0, Activity.RESULT_OK, confirmation("approved"));
		// An approved payment shows the errorNetWork(4, true) success toast and then the bind
		// notice.
		assertEquals(FontAndLangSetUtil.errorNetWork(4, true), ShadowToast.getTextOfLatestToast());
		assertStarted(NoticeBindActivity.class);
		awaitReported("cp10002");
	}

	// PayPal results: cancel reports nothing and ends the payment, invalid toasts the error, a non-approved state is silent.
	@Test
	public void payPalResultBranches() {
		payPal("cp10002");
		int toasts = ShadowToast.shownToastCount();
		PopSDKApi.onActivityResult(0, Activity.RESULT_CANCELED, null);
		PopSDKApi.onActivityResult(0, Activity.RESULT_OK, confirmation("approved"));
		// After a cancel the payment is over, so the approved result that follows is ignored and
		// no toast appears.
		assertEquals(toasts, ShadowToast.shownToastCount());
		payPal("cp10003");
		PopSDKApi.onActivityResult(0, PaymentActivity.RESULT_PAYMENT_INVALID, null);
		// An invalid payment toasts errorNetWork(5, false).
		assertEquals(FontAndLangSetUtil.errorNetWork(5, false), ShadowToast.getTextOfLatestToast());
		payPal("cp10004");
		PopSDKApi.onActivityResult(0, Activity.RESULT_OK, confirmation("created"));
		// The toast count is still only one above the start: the invalid result added one and the
		// created state added none.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Of the three payments none left a pay row, because none was approved.
		assertNull(row(null, 1));
	}

	// onActivityResult hands a result to PayPal only while its flag is set; the Google result goes to Google alone.
	@Test
	public void resultsReachOnlyFlaggedProviders() {
		payPal("cp10002");
		// With the PayPal flag cleared, a result with request code 10001 goes only to Google and
		// the PayPal order stays pending.
		PayPal.setPaypalFlag(false);
		googlePay();
		awaitOrder("cp10003");
		PopSDKApi.onActivityResult(10001, Activity.RESULT_OK, purchase());
		awaitReported("cp10003");
		assertNotNull(row("cp10002", 0));
		PayPal.setPaypalFlag(true);
		// Once the flag is set again, the PayPal result reaches PayPal and its order is reported.
		PopSDKApi.onActivityResult(0, Activity.RESULT_OK, confirmation("approved"));
		awaitReported("cp10002");
	}

	// Web pay: the screen loads the server's webPay page for the order and the user; close finishes it. A GET answers its listener, a missing page with "fail".
	@Test
	public void webPayLoadsOrderPage() {
		PopSDKApi.sdkWebPay(activity, "3", "77", "gem_100", "9");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		WebVersionPayActivity web = Robolectric.buildActivity(WebVersionPayActivity.class, intent).setup().get();
		WebView view = web.findViewById(R.id.web_version_webview);
		// The extras sent by sdkWebPay become serverId 3, roleId 77, productId gem_100 and payId 9
		// in the address.
		assertEquals("http://127.0.0.1:18080/webPay?appId=1001&userId=" + userId + "&serverId=3&roleId=77&productId=gem_100&payId=9",
				shadowOf(view).getLastLoadedUrl());
		web.findViewById(R.id.web_version_pay_close).performClick();
		assertTrue(web.isFinishing());
		String[] got = new String[2];
		new HttpConnection().create(activity, HttpConnection.GET, "http://127.0.0.1:18080/", "webPay?userId=" + userId, null, c -> got[0] = c);
		new HttpConnection().create(activity, HttpConnection.GET, "http://127.0.0.1:18080/", "init", null, c -> got[1] = c);
		TestHelper.waitFor(() -> got[0] != null && got[1] != null);
		assertTrue(got[0].contains("<h1>Pay</h1>"));
		// A GET for a path the server does not serve hands the listener the string "fail" in place
		// of a body.
		assertEquals("fail", got[1]);
	}

	// Make-up: a refused report keeps the pay row; the role's make-up alarm starts the service, which reports it again with its extra.
	@Test
	public void makeUpReportsRefusedPayment() {
		payPal("cp10002");
		server.setRefusing(true);
		PopSDKApi.onActivityResult(0, Activity.RESULT_OK, confirmation("approved"));
		// The refused report shows the errorNetWork(5, true) toast, and the pay row stays with its
		// full timeNum of 8.
		TestHelper.waitFor(() -> FontAndLangSetUtil.errorNetWork(5, true).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("8", row("cp10002", 1).get("timeNum"));
		server.setRefusing(false);
		// The role init schedules the make-up alarm. The services started earlier are cleared so
		// that the next started service is the one from that alarm.
		PopSDKApi.sdkGetServerAndRoleIdInit(activity, "3", "Hero", "77");
		shadowOf(activity).clearStartedServices();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs the service synchronously. The report it sends carries the original
		// extra and makeUp 1.
		Robolectric.buildIntentService(MyIntentService.class, service).create().handleIntent();
		awaitReported("cp10002");
		assertEquals("ext|1", server.getPaid("cp10002").get("extra") + "|" + server.getPaid("cp10002").get("makeUp"));
	}

	// Make-up rules: a refused retry lowers timeNum and keeps the row; at timeNum 0 the row is dropped unreported.
	@Test
	public void makeUpRetriesThenGivesUp() {
		server.setRefusing(true);
		// A pay row with timeNum "8" is inserted directly, with no order, while the server
		// refuses.
		PayMakeUpUtil.insertInitAndPay(activity, 2, 1001, 0, userId, "gem_100", 0, "cp9", "1", "s", 1, "x", "o9", "8");
		int toasts = ShadowToast.shownToastCount();
		Robolectric.buildIntentService(MyIntentService.class).create().handleIntent();
		TestHelper.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// A refused make-up run lowers timeNum by one and keeps the row.
		assertEquals("7", row("cp9", 1).get("timeNum"));
		for (int i = 0; i < 7; i++) {
			// Each type 3 update lowers the pay row's timeNum by one, so seven calls take it from
			// 7 to 0.
			PayMakeUpUtil.updateInitAndPay(activity, "cp9", "", 3);
		}
		assertEquals("0", row("cp9", 1).get("timeNum"));
		Robolectric.buildIntentService(MyIntentService.class).create().handleIntent();
		// At timeNum 0 the service drops the row without reporting it, even with the server still
		// refusing.
		assertNull(row("cp9", 1));
	}

	// PayMakeUpUtil: type 0 is initpay (orderId set by update 0), type 1 is pay, deletes touch only their own table.
	@Test
	public void payMakeUpUtilKeepsRowsPerType() {
		PayMakeUpUtil.insertInitAndPay(activity, 9, 1001, 3, userId, "gem_100", 77, "cp1", "100", "s0", 0, "x", "o1", "8");
		PayMakeUpUtil.insertInitAndPay(activity, 2, 1001, 0, userId, "gem_100", 0, "cp1", "200", "s1", 1, "x", "o1", "8");
		Map<String, String> init = row("cp1", 0), pay = row("cp1", 1);
		// Inserting an initpay row stores no orderId even though "o1" was passed; only the type 0
		// update below sets it.
		assertEquals("", init.get("orderId"));
		assertEquals("9|3|77|s0|8", init.get("pay_id") + "|" + init.get("server_id") + "|" + init.get("roleId") + "|" + init.get("sign") + "|" + init.get("timeNum"));
		assertEquals("2|o1|x|s1|8", pay.get("payId") + "|" + pay.get("orderId") + "|" + pay.get("extra") + "|" + pay.get("sign") + "|" + pay.get("timeNum"));
		// Only types 0 and 1 have tables, so type 2 finds nothing.
		assertNull(row("cp1", 2));
		PayMakeUpUtil.updateInitAndPay(activity, "cp1", "o1", 0);
		PayMakeUpUtil.updateInitAndPay(activity, "cp1", "", 3);
		assertEquals("o1", row("cp1", 0).get("orderId"));
		// With a null cpOrderId the query still returns the initpay row.
		assertEquals("o1", PayMakeUpUtil.queryInitAndPay(activity, null, 0).get("orderId"));
		assertEquals("7", row("cp1", 1).get("timeNum"));
		// The type 3 update lowered only the pay row: 8 became 7, while the initpay row stays at
		// 8.
		assertEquals("8", row("cp1", 0).get("timeNum"));
		PayMakeUpUtil.deleteInitAndPay(activity, "cp1", 0);
		assertNull(row("cp1", 0));
		assertNotNull(row("cp1", 1));
		PayMakeUpUtil.deleteInitAndPay(activity, "cp1", 1);
		assertNull(row("cp1", 1));
	}
}
