/*
 * Runs a PayPal payment in two steps and reports the outcome to PopApi and FacebookLog.
 * onBuyPressed picks the sandbox or production environment and client id, stores the amount,
 * currency, description and package id, and asks PopApi to create an order. payGameCoin then
 * starts PayPalService and PaymentActivity and stores the order ids. onActivityResult stops the
 * service, reads the payment state and reports success or failure. Two int flags link the steps,
 * so the service is stopped and a result is handled only after payGameCoin has run.
 */
package com.lorbevio.sdk.paypal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.lorbevio.sdk.NoticeBindActivity;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPal {

	/**
	 * onBuyPressed replaces this with sandbox or production values before any payment starts.
	 */
	private static String configEnvironment = PayPalConfiguration.ENVIRONMENT_NO_NETWORK;
	private static String configClientId = "credentials from developer.paypal.com";
	private static PayPalConfiguration config = null;
	private static Activity activity;
	private static String orderId;
	private static String cpOrderId;
	private static String amount = "";
	private static String packageId = "";
	private static String currency;
	private static String description;
	/**
	 * payGameCoin sets this to 1, and onActivityResult resets it to 0 after handling a result, so
	 * any result that arrives with no pending payment is ignored.
	 */
	private static int onActivityResultFlag = 0;
	/**
	 * payGameCoin sets this to 1 and destroy clears it, so PayPalService is stopped at most once
	 * per payment.
	 */
	private static int ondestroyFlag = 0;
	private static String OtherParameters = "";
	private static boolean paypalFlag = false;

	public static void destroy() {
		Log.d("SDK", "PayPalActivity--destroy");
		// activity is set only in payGameCoin, the same place that sets this flag to 1.
		if (ondestroyFlag == 1) {
			activity.stopService(new Intent(activity, PayPalService.class));
			ondestroyFlag = 0;
		}
	}

	public static boolean isPaypalFlag() {
		return paypalFlag;
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d("SDK", "PayPalActivity--onActivityResult-requestCode:" + requestCode + "---" + "resultCode:" + resultCode + " data:" + data);
		// The service is stopped first, whatever the resultCode is.
		destroy();
		// requestCode is not checked, so this flag alone decides whether the result belongs to a
		// pending PayPal payment.
		if (onActivityResultFlag == 1) {
			if (resultCode == Activity.RESULT_OK) {
				FacebookLog.showInitiatedCheckout(packageId, "1");
				Log.d("SDK", "PayPalActivity-onActivityResult-Activity.RESULT_OK");
				PaymentConfirmation confirm = (PaymentConfirmation) data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				Log.d("SDK", "PayPalActivity-onActivityResult-confirm:" + confirm);
				if (confirm != null) {
					Log.d("SDK", "PayPalActivity-onActivityResult-confirm:" + confirm);
					try {
						Log.i("SDK", "PayPalActivity-onActivityResult1:" + confirm.toJSONObject().toString(4));
						Log.i("SDK", "PayPalActivity-onActivityResult2:" + confirm.getPayment().toJSONObject().toString(4));

						// The confirmation JSON holds a "response" object. If that object is
						// absent, optString returns an empty string and new JSONObject("") throws,
						// which reaches the catch and its error toast.
						String response = new JSONObject(confirm.toJSONObject().toString(4)).optString("response");
						Log.d("SDK", "PayPal-response:" + response);
						JSONObject jsonObject = new JSONObject(response);
						String state = jsonObject.optString("state");
						Log.d("SDK", "PayPal-state:" + state);
						// Only the approved state is reported as paid. Any other state ends with
						// no report and no toast.
						if ("approved".equals(state)) {

							String payId = jsonObject.optString("id");
							Log.d("SDK", "PayPal-payId:" + payId);

							// The reported amount is the one stored by onBuyPressed, parsed as a
							// float, so it must be a numeric string.
							PopApi.sharedInstance().lorbevioPaySuccess(activity, 2, packageId, payId, "", "", Float.parseFloat(amount), cpOrderId, orderId, 0, OtherParameters);
							UiUtil.showToast(activity, FontAndLangSetUtil.errorNetWork(4, true));
							// After a successful payment, a player who is not bound is sent to
							// NoticeBindActivity.
							if (!PopApi.sharedInstance().isBindStatus()) {
								Intent intent = new Intent(activity,	NoticeBindActivity.class);
								activity.startActivity(intent);
								}
						}
					} catch (JSONException e) {
						Log.e("SDK", "PayPalActivity-onActivityResult:an extremely unlikely failure occurred: ", e);
						UiUtil.showToast(activity, FontAndLangSetUtil.errorNetWork(5, false));
					}
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("SDK", "PayPalActivity-onActivityResult:The user canceled.");
				FacebookLog.showInitiatedCheckout(packageId, "0");
				FacebookLog.showPurchased(String.valueOf(packageId), amount, "0","1");
			} else if (resultCode == PaymentActivity.RESULT_PAYMENT_INVALID) {
				Log.i("SDK", "PayPalActivity-onActivityResult:An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
				FacebookLog.showInitiatedCheckout(packageId, "0");
				FacebookLog.showPurchased(String.valueOf(packageId), amount, "0","1");
				UiUtil.showToast(activity, FontAndLangSetUtil.errorNetWork(5, false));
			}
			onActivityResultFlag = 0;
		}
	}

	public static void onBuyPressed(Activity activity, String onlineTestIdStr, String onlineFormalIdStr,
			int openOrderdialog, String channelStr, String roleId, String acutalPriceStr,
			String currencyStr, String commodityStr, String serverIdStr, String packageIdBuy,String OtherPara) {

		if (PopApi.isTestflag()) {
			PayPal.configEnvironment = PayPalConfiguration.ENVIRONMENT_SANDBOX;
			PayPal.configClientId = onlineTestIdStr;
		} else {
			configEnvironment = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
			configClientId = onlineFormalIdStr;
		}
		
		PayPal.amount = acutalPriceStr;
		PayPal.currency = currencyStr;
		PayPal.description = commodityStr;
		PayPal.packageId = packageIdBuy;
		// channelStr and serverIdStr must be integer strings, or parseInt throws before the order is
		// created.
		PopApi.sharedInstance().initPayOrder(activity, 2,Integer.parseInt(channelStr), packageIdBuy, acutalPriceStr,Integer.parseInt(serverIdStr), roleId, 0, "", 0f,OtherPara);
	}

	public static void payGameCoin(Activity activity0,String cpOrderId1 , String orderId1,
		String amount1,String serverId1,String OtherPara1) {
		
		paypalFlag = true;
		
		activity = activity0;

		Log.d("SDK", "PayPalActivity--init-initConfigEnvironment:"+ PayPal.configEnvironment+ "---initConfigClientId:"+ PayPal.configClientId 
					+"---packageId:"+PayPal.packageId+"----serverId:"+serverId1);
		
		config = new PayPalConfiguration().environment(PayPal.configEnvironment).clientId(PayPal.configClientId);
		Intent intent = new Intent(activity, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		activity.startService(intent);

		Log.d("SDK", "PayPalActivity--onBuyPressed-price:" + amount1
				+ "-----currency:" + currency + "-----description:" + description);
		
		// amount1 must be a decimal string such as "4.99", because the BigDecimal constructor
		// throws NumberFormatException otherwise.
		PayPalPayment payment = new PayPalPayment(new BigDecimal(amount1), currency, description, PayPalPayment.PAYMENT_INTENT_SALE);
		Intent intent1 = new Intent(activity, PaymentActivity.class);
		intent1.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent1.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		// Request code 0. The result is handled only if the host activity passes it to
		// onActivityResult.
		activity.startActivityForResult(intent1, 0);
	
		// These ids are stored after the activity starts, and they are read only when
		// onActivityResult reports a success.
		orderId = orderId1;
		cpOrderId = cpOrderId1;
		OtherParameters = OtherPara1;
				
		onActivityResultFlag = 1;
		ondestroyFlag = 1;
	}

	public static void setPaypalFlag(boolean paypalFlag) {
		PayPal.paypalFlag = paypalFlag;
	}
	
}
