/*
 * Runs the account flows of the SDK under Robolectric against a local PlatformServer on port
 * 18080: initialization, guest, saved, email and Facebook logins, the bind notice and binding.
 * Each test starts a fresh server, initializes the SDK through TestHelper, and drives the public
 * PopSDKApi calls or the real login and bind screens. Rec records callback results, and waitFor
 * polls them. tearDown resets the static SDK and Facebook state that a test may change, so the
 * tests do not depend on their order.
 */
package com.lorbevio.sdk;

import static com.lorbevio.sdk.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.lorbevio.sdk.server.PlatformServer;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * One recorder serves as login, bind and close listener. code starts at -1 so that waitFor
	 * conditions can tell that no failure has arrived yet, and closed counts onClose calls. The
	 * fields are volatile so that a write from any thread is seen by the polling conditions.
	 */
	static class Rec implements PopApi.LoginListener, BindListener, CloseListener {
		volatile String ok;
		volatile int code = -1, closed;

		public void onSuccess(String userId) { ok = userId; }
		public void onFailed(int c, String msg) { code = c; }
		public void onClose() { closed++; }
	}

	private PlatformServer server;
	private Locale locale;

	@Before
	public void setUp() {
		// The default locale is saved because initSetsUpSdk switches it to Taiwan and tearDown
		// must put it back.
		locale = Locale.getDefault();
		server = new PlatformServer(18080);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// These are static settings that tests change: a Facebook token, a close listener, and the
		// formal environment set by environmentPicksDomain. Clearing them and switching back to
		// the test environment keeps the next test on the local server.
		AccessToken.setCurrentAccessToken(null);
		PopSDKApi.setCloseListener(null);
		PopSDKApi.sdkEnvironment(true);
		Locale.setDefault(locale);
	}

	private static Activity init(BindListener bl) {
		Activity a = TestHelper.initSdk(bl);
		// Returns only after the news answer of sdkInit has been stored under
		// pop_cumstomer_service_news. Tests therefore do not race that background request, which
		// is why initSetsUpSdk can assert the stored news at once.
		waitFor(() -> !"".equals(PreferenceUtil.getString(a, "pop_cumstomer_service_news")));
		return a;
	}

	private static <T extends Activity> T build(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static String next(Activity a) {
		// Pops the next started activity, so each call consumes one start. A null result means
		// nothing was started, and loginType2SavedElseScreen relies on that.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static int logs(String prefix) {
		// Counts the messages logged under the SDK tag that begin with the prefix. The SDK's
		// analytics and server answers are checked through these log lines.
		return (int) ShadowLog.getLogsForTag("SDK").stream().filter(l -> l.msg.startsWith(prefix)).count();
	}

	private static Rec login(Activity a, int type) {
		Rec r = new Rec();
		PopSDKApi.sdkLogin(a, type, r);
		// Waits until either callback has run, so the caller reads ok on success or code on
		// failure.
		waitFor(() -> r.ok != null || r.code != -1);
		return r;
	}

	private static LoginActivity loginScreen(Activity a, Rec r) {
		PopSDKApi.sdkLogin(a, 1, r);
		// Login type 1 must start LoginActivity. The screen is then built fresh by Robolectric
		// rather than from that intent.
		assertEquals(LoginActivity.class.getName(), next(a));
		return build(LoginActivity.class);
	}

	private static void email(LoginActivity la, String account, String password, int button) {
		((EditText) la.findViewById(R.id.login_text_account)).setText(account);
		((EditText) la.findViewById(R.id.login_text_pw)).setText(password);
		la.findViewById(button).performClick();
	}

	private static void fbResult(String uid) {
		// Simulates a completed Facebook login by handing the SDK a Facebook login request-code
		// result that carries the given user_id extra.
		PopSDKApi.onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("user_id", uid));
	}

	/** The notice, a floating pop-up from its real layout: bind now -> bind screen; with no bind listener its Facebook button still binds the guest. */
	@Test
	public void noticeBindNowBindsGuest() {
		Activity a = init(null);
		String guest = login(a, 0).ok;
		NoticeBindActivity notice = build(NoticeBindActivity.class);
		// The notice must open as a floating window, that is as a pop-up and not a full screen.
		assertTrue(notice.getWindow().isFloating());
		TextView title = notice.findViewById(R.id.noteice_title);
		assertEquals(notice.getString(R.string.notice_title), title.getText().toString());
		// The title is expected to use a different typeface from the exclamation text beside it.
		assertNotEquals(((TextView) notice.findViewById(R.id.noteice_gantanhao1)).getTypeface(), title.getTypeface());
		assertEquals(notice.getString(R.string.notice_bind_now), ((TextView) notice.findViewById(R.id.bindNowBtn)).getText().toString());
		notice.findViewById(R.id.bindNowBtn).performClick();
		assertEquals(BindAccountActivity.class.getName(), next(notice));
		assertTrue(notice.isFinishing());
		BindAccountActivity bind = build(BindAccountActivity.class);
		bind.findViewById(R.id.bindFbBtn).performClick();
		fbResult("fb-1");
		// Binding keeps the same user and the guest login way; it only sets the bind status.
		waitFor(() -> PopApi.sharedInstance().isBindStatus());
		assertEquals(guest, PopApi.getNowLoginUser());
		assertEquals("guest", PreferenceUtil.getString(a, "popLoginWay"));
		assertTrue(bind.isFinishing());
	}

	/** sdkEnvironment picks the test or the formal server address; the formal one is the game's own manifest setting. */
	@Test
	public void environmentPicksDomain() {
		Context c = RuntimeEnvironment.getApplication();
		PopSDKApi.sdkEnvironment(true);
		assertEquals("http://127.0.0.1:18080/", PopApi.getDomain(c));
		PopSDKApi.sdkEnvironment(false);
		// In the formal environment the domain comes from the pop_domain manifest meta-data, so it
		// is null until the line below puts that key into the package info.
		assertNull(PopApi.getDomain(c));
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).applicationInfo.metaData
				.putString("pop_domain", "https://pop.example.com/");
		assertEquals("https://pop.example.com/", PopApi.getDomain(c));
	}

	/** sdkInit: game id, language, social config, news, open events, fbAppPack. */
	@Test
	public void initSetsUpSdk() {
		server.setNews("[{\"sort\":1,\"logo\":\"\",\"content\":\"news-1\",\"url\":\"1\"}]");
		Activity a = init(null);
		assertEquals(1001, PopApi.getGameId());
		assertEquals(1001, PreferenceUtil.getInt(a, "gameId"));
		assertEquals("en", PopApi.getPopLanguage());
		assertEquals(server.fbRelativeInviteurl, PreferenceUtil.getString(a, "fbRelativeInviteurl"));
		assertEquals(2, PreferenceUtil.getInt(a, "fbinvitetype"));
		assertTrue(PreferenceUtil.getString(a, "pop_cumstomer_service_news").contains("news-1"));
		assertEquals("com.example.game", PopApi.getFbAppPack());
		// After one initialization the three-opens event has not fired yet.
		assertEquals(0, logs("Kochava-CustomEvents:Three_Times_App_Open"));
		Locale.setDefault(Locale.TAIWAN);
		TestHelper.initSdk(null);
		TestHelper.initSdk(null);
		// Two more initializations under the Taiwan locale follow. The wait is for six
		// PopApi-answer log lines in all, so that every server reply is in before the counts below
		// are checked.
		waitFor(() -> logs("PopApi-answer:") == 6);
		assertEquals("zh_TW", PopApi.getPopLanguage());
		// Across the three initializations each open event is logged exactly once, the three-opens
		// event only on the third.
		assertEquals(1, logs("Kochava-CustomEvents:App_Open"));
		assertEquals(1, logs("Kochava-CustomEvents:Three_Times_App_Open"));
		assertEquals(1, logs("Kochava-CustomEvents:App_Install_Open"));
	}

	/** isNotice: once per calendar day (a new day counts again); counted: the third call only. */
	@Test
	public void isNoticeRules() {
		Context c = RuntimeEnvironment.getApplication();
		PopApi p = PopApi.sharedInstance();
		assertTrue(p.isNotice(c, "day", false));
		assertFalse(p.isNotice(c, "day", false));
		// Storing an earlier date under the key makes the stored day differ from today, so the
		// daily check counts as a new day and returns true again.
		PreferenceUtil.pubString(c, "day", "20000101");
		assertTrue(p.isNotice(c, "day", false));
		// In counted mode the calls under one key return false, false, true, and then false again.
		assertFalse(p.isNotice(c, "n", true));
		assertFalse(p.isNotice(c, "n", true));
		assertTrue(p.isNotice(c, "n", true));
		assertFalse(p.isNotice(c, "n", true));
	}

	/** sdkLogin 0: a guest for this device (toast), then the saved guest, the same user. */
	@Test
	public void loginType0Guest() {
		Activity a = init(null);
		String guest = login(a, 0).ok;
		assertNotNull(guest);
		// A first guest login on the device shows the kefuShow(1, true) toast.
		assertEquals(FontAndLangSetUtil.kefuShow(1, true), ShadowToast.getTextOfLatestToast());
		// A second type 0 login reuses the saved guest instead of creating a new one.
		assertEquals(guest, login(a, 0).ok);
		assertEquals(guest, PopApi.getNowLoginUser());
	}

	/** sdkLogin 2: nothing saved opens the login screen; a saved account logs in without it. */
	@Test
	public void loginType2SavedElseScreen() {
		Activity a = init(null);
		PopSDKApi.sdkLogin(a, 2, new Rec());
		// With nothing saved, type 2 falls back to the login screen.
		assertEquals(LoginActivity.class.getName(), next(a));
		String guest = login(a, 0).ok;
		assertEquals(guest, login(a, 2).ok);
		// After the guest login has been saved, type 2 logs in directly and starts no screen.
		assertNull(next(a));
	}

	/** sdkLogin 1: logs out (onClose), then sign up, email log in and Facebook log in on the login screen. */
	@Test
	public void loginType1Screen() {
		Activity a = init(null);
		String guest = login(a, 0).ok;
		Rec close = new Rec(), r = new Rec();
		PopSDKApi.setCloseListener(close);
		LoginActivity la = loginScreen(a, r);
		// Opening the login screen with type 1 logs the current user out first: onClose runs once
		// and the current user becomes null.
		assertEquals(1, close.closed);
		assertNull(PopApi.getNowLoginUser());
		email(la, "ann@example.com", "secret1", R.id.signUpBtn);
		waitFor(() -> r.ok != null);
		// Signing up makes a new account, distinct from the guest, and closes the login screen.
		assertNotEquals(guest, r.ok);
		assertTrue(la.isFinishing());
		Rec r2 = new Rec();
		email(loginScreen(a, r2), "ann@example.com", "secret1", R.id.loginInBtn);
		waitFor(() -> r2.ok != null);
		// Logging in with the same email and password returns the same user id as the sign-up.
		assertEquals(r.ok, r2.ok);
		AccessToken.setCurrentAccessToken(new AccessToken("fb-7"));
		Rec r3 = new Rec();
		loginScreen(a, r3).findViewById(R.id.btn_login_fb).performClick();
		waitFor(() -> r3.ok != null);
		// A Facebook login with token fb-7 yields yet another user, who becomes the current one.
		assertNotEquals(r.ok, r3.ok);
		assertEquals(r3.ok, PopApi.getNowLoginUser());
	}

	/** Login screen checks: bad email, short password, wrong password; the server's refusal reaches the listener. */
	@Test
	public void loginChecksAndRefusal() {
		Activity a = init(null);
		Rec r = new Rec();
		LoginActivity la = loginScreen(a, r);
		email(la, "not-an-email", "secret1", R.id.loginInBtn);
		// The bad-email and short-password checks answer with a toast before the next line runs,
		// with no wait for the server. They use errorNetWork codes 2 and 3.
		assertEquals(FontAndLangSetUtil.errorNetWork(2, true), ShadowToast.getTextOfLatestToast());
		email(la, "ann@example.com", "12345", R.id.signUpBtn);
		assertEquals(FontAndLangSetUtil.errorNetWork(3, true), ShadowToast.getTextOfLatestToast());
		email(la, "ann@example.com", "secret1", R.id.signUpBtn);
		waitFor(() -> r.ok != null);
		Rec r2 = new Rec();
		email(loginScreen(a, r2), "ann@example.com", "secret2", R.id.loginInBtn);
		waitFor(() -> r2.code != -1);
		// A wrong password reaches the listener as code 4 and shows the errorNetWork(5, true)
		// toast.
		assertEquals(4, r2.code);
		assertNull(r2.ok);
		assertEquals(FontAndLangSetUtil.errorNetWork(5, true), ShadowToast.getTextOfLatestToast());
		server.setRefusing(true);
		// While the server refuses, even a guest login fails with code 99.
		assertEquals(99, login(a, 0).code);
	}

	/** sdkBindAccount: a Facebook uid that another account owns fails to the given listener; a free one binds. */
	@Test
	public void bindAccountTakenUid() {
		Activity a = init(null);
		AccessToken.setCurrentAccessToken(new AccessToken("fb-1"));
		Rec r = new Rec();
		loginScreen(a, r).findViewById(R.id.btn_login_fb).performClick();
		waitFor(() -> r.ok != null);
		// Opening the login screen again logs the Facebook user out, so the next type 0 login
		// creates a separate guest.
		loginScreen(a, new Rec());
		String guest = login(a, 0).ok;
		assertNotEquals(r.ok, guest);
		Rec bl = new Rec();
		PopSDKApi.sdkBindAccount(a, bl);
		assertEquals(BindAccountActivity.class.getName(), next(a));
		BindAccountActivity bind = build(BindAccountActivity.class);
		bind.findViewById(R.id.bindFbBtn).performClick();
		fbResult("fb-1");
		waitFor(() -> bl.code != -1);
		// fb-1 already belongs to the first account. Binding it fails with code 6, leaves the bind
		// status false and keeps the bind screen open for another try.
		assertEquals(6, bl.code);
		assertFalse(PopApi.sharedInstance().isBindStatus());
		assertFalse(bind.isFinishing());
		bind.findViewById(R.id.bindFbBtn).performClick();
		fbResult("fb-2");
		waitFor(() -> bl.ok != null);
		// A free uid binds to the current guest, whose id reaches the listener, and the bind
		// screen closes.
		assertEquals(guest, bl.ok);
		assertTrue(PopApi.sharedInstance().isBindStatus());
		assertTrue(bind.isFinishing());
	}
}
