/*
 * Runs the social, customer-service, local-push and analytics features of the SDK under
 * Robolectric against a local PlatformServer. Most tests first initialize the SDK and log a guest
 * in, and some also set a role with sdkGetServerAndRoleIdInit. They then drive the public
 * PopSDKApi calls or build the SDK's screens directly. The checks read the SDK's stored
 * preferences, the logs under its tag, the view drawables and what the server recorded. Kochava
 * and Facebook events are checked through Tracker.getLastEvent and the log lines.
 */
package com.lorbevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.kochava.base.Tracker;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.customservice.CustomServiceMainActivity;
import com.lorbevio.sdk.customservice.ShowFAQActivity;
import com.lorbevio.sdk.example.ExampleGameActivity;
import com.lorbevio.sdk.facebook.activity.FacebookInviteActivity;
import com.lorbevio.sdk.facebook.activity.FacebookShareActivity;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.localPush.LocalPushReceiver;
import com.lorbevio.sdk.localPush.MyIntentService;
import com.lorbevio.sdk.server.PlatformServer;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private PlatformServer server;
	private Activity game;
	private String userId;

	@Before
	public void setUp() {
		server = new PlatformServer(18080);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// chatPrompt sets a static AiHelp listener, which must be cleared so that it does not
		// reach later tests.
		CustomServiceActivity.setAiHelpListener(null);
	}

	private void login() {
		game = TestHelper.initSdk(null);
		PopSDKApi.sdkLogin(game, 0, new PopApi.LoginListener() {
			public void onSuccess(String id) { userId = id; }
			public void onFailed(int code, String msg) {}
		});
		// Waits for both the guest id and the stored news, so that no screen is opened while
		// initialization is still fetching.
		TestHelper.waitFor(() -> userId != null && !"".equals(pref("pop_cumstomer_service_news")));
	}

	private String pref(String key) { return PreferenceUtil.getString(game, key); }
	private boolean flag(String key) { return PreferenceUtil.getBoolean(game, key); }
	private long count(String start) { return ShadowLog.getLogsForTag("SDK").stream().filter(l -> l.msg.startsWith(start)).count(); }
	/**
	 * Gives the drawable resource the view's background was created from, which is how the button
	 * states are compared.
	 */
	private static int bg(View v) { return shadowOf(v.getBackground()).getCreatedFromResId(); }
	/**
	 * Builds the adapter's view for position i afresh, so it shows the row's current state.
	 */
	private static View row(ListView list, int i) { return list.getAdapter().getView(i, null, list); }
	private static String started(Activity a) { return cls(shadowOf(a).getNextStartedActivity()); }
	private static String cls(Intent i) { return i.getComponent().getClassName(); }
	/**
	 * The user id, server id and user name last handed to the chat SDK, in that order.
	 */
	private static List<String> chat() { return Arrays.asList(ELvaChatServiceSdk.getLastUserId(), ELvaChatServiceSdk.getLastServerId(), ELvaChatServiceSdk.getUserName()); }

	private static List<String> titles(ListView list) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) t.add(((TextView) row(list, i).findViewById(R.id.service_dialog_textview)).getText().toString());
		return t;
	}

	@Test // role init: id and name stored, like asked at once, share and invite 3 s apart, area entered, make-up alarm, registration
	public void serverAndRoleInit() {
		login();
		// Both reward flags are set first, so that the requests after the role init can be seen to
		// clear them.
		PreferenceUtil.pubBoolean(game, "facebookShareSocailGet", true);
		PreferenceUtil.pubBoolean(game, "facebookInviteSocailGet", true);
		PopSDKApi.sdkGetServerAndRoleIdInit(game, "7", "Hero", "55");
		assertEquals("55", pref("userOnlineRoleId"));
		assertEquals("Hero", pref("userOnlineRoleName"));
		assertTrue(Tracker.getLastEvent().toString().contains("name=55, userId=" + userId + ", registrationMethod=createcharacter"));
		assertEquals(1, count("AppEventsLogger.logEvent:completed_registration"));
		// The one scheduled alarm is the make-up alarm.
		assertEquals(1, shadowOf(game.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		TestHelper.waitFor(() -> count("url:http://127.0.0.1:18080/socialGet") == 1 && "7".equals(server.getArea(userId)));
		// Nothing share-related has run before the first 3 seconds pass.
		assertEquals(0, count("fbshare"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestHelper.waitFor(() -> !flag("facebookShareSocailGet"));
		// After 3 seconds only the share flag has been cleared; the invite follows 3 seconds
		// later.
		assertEquals(0, count("invite"));
		assertTrue(flag("facebookInviteSocailGet"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestHelper.waitFor(() -> !flag("facebookInviteSocailGet"));
	}

	@Test // types 1 and 4 open the Facebook screen with its share and invite tabs; close finishes it
	public void facebookScreen() {
		login();
		PopSDKApi.sdkOpenSDKSocail(game, 1);
		assertEquals(FacebookTabActivity.class.getName(), started(game));
		PopSDKApi.sdkOpenSDKSocail(game, 4);
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(FacebookTabActivity.class.getName(), cls(i));
		// Type 4 opens the same screen as type 1 and stores -1 under fbsharetype.
		assertEquals(-1, PreferenceUtil.getInt(game, "fbsharetype"));
		FacebookTabActivity tab = Robolectric.buildActivity(FacebookTabActivity.class, i).setup().get();
		TabHost host = tab.getTabHost();
		assertEquals(FacebookShareActivity.class.getName(), cls(shadowOf(shadowOf(host).getSpecByTag("share")).getContentAsIntent()));
		assertEquals(FacebookInviteActivity.class.getName(), cls(shadowOf(shadowOf(host).getSpecByTag("invite")).getContentAsIntent()));
		tab.findViewById(R.id.fb_tab_close).performClick();
		assertTrue(tab.isFinishing());
	}

	@Test // a share or invite success claims its own reward, redraws the button, then clicks are ignored
	public void shareAndInviteRewards() {
		login();
		PopSDKApi.sdkGetServerAndRoleIdInit(game, "7", "Hero", "55");
		Robolectric.buildActivity(FacebookTabActivity.class).setup();
		FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class).setup().get();
		// Built after the tab screen, the share screen shows its reward row with the stub image
		// and the share_2 button background.
		assertEquals(View.VISIBLE, share.findViewById(R.id.facebook_invite_share_linearLayout).getVisibility());
		assertEquals(R.drawable.stub, shadowOf(((ImageView) share.findViewById(R.id.like_share_invite_layout_imageview)).getDrawable()).getCreatedFromResId());
		View b = share.findViewById(R.id.facebook_invite_share_button);
		assertEquals(R.drawable.share_2, bg(b));
		b.performClick();
		// The click opens a share dialog for the server's share URL and image.
		assertEquals(1, count("ShareDialog.show:ShareLinkContent{url=http://127.0.0.1:18080/share, image=http://127.0.0.1:18080/share.png"));
		shadowOf(share).callOnActivityResult(CallbackManager.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
		// A successful share result switches the button to the check drawable and sets only the
		// share flag; the invite flag stays false.
		assertEquals(R.drawable.check, bg(b));
		TestHelper.waitFor(() -> flag("facebookShareSocailGet"));
		assertFalse(flag("facebookInviteSocailGet"));
		b.performClick();
		// Once the reward is claimed a click opens no further dialog, so the count stays at one.
		assertEquals(1, count("ShareDialog.show"));

		FacebookInviteActivity invite = Robolectric.buildActivity(FacebookInviteActivity.class).setup().get();
		View ib = invite.findViewById(R.id.facebook_invite_share_button);
		assertEquals(R.drawable.invite, bg(ib));
		ib.performClick();
		assertEquals(1, count("AppInviteDialog.show"));
		shadowOf(invite).callOnActivityResult(CallbackManager.INVITE_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("didComplete", "2"));
		// A completed invite likewise switches its button to check and sets the invite flag, after
		// which clicks are ignored.
		assertEquals(R.drawable.check, bg(ib));
		TestHelper.waitFor(() -> flag("facebookInviteSocailGet"));
		ib.performClick();
		assertEquals(1, count("AppInviteDialog.show"));
	}

	@Test // type 3 shares the stored URL; the share result the game hands on claims the role's reward, then no more dialogs
	public void gameShare() {
		login();
		PopSDKApi.sdkGetServerAndRoleIdInit(game, "7", "Hero", "55");
		PopSDKApi.sdkOpenSDKSocail(game, 3);
		assertEquals(1, count("ShareDialog.show:ShareLinkContent{url=http://127.0.0.1:18080/share,"));
		// The share result reaches the SDK through the game's own onActivityResult call.
		PopSDKApi.onActivityResult(CallbackManager.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
		TestHelper.waitFor(() -> flag("facebookShareSocailGet"));
		// The server records the reward for the role's area 7 and role 55.
		assertTrue(server.isRewarded("1001", userId, "7", "55", "2"));
		PopSDKApi.sdkOpenSDKSocail(game, 3);
		// With the reward claimed, type 3 opens no new dialog.
		assertEquals(1, count("ShareDialog.show"));
	}

	@Test // type 2 lists the news by sort; rows open the FAQ, the chat, or the browser
	public void customServiceRows() {
		login();
		PopSDKApi.sdkGetServerAndRoleIdInit(game, "7", "Hero", "55");
		PopSDKApi.sdkOpenSDKSocail(game, 2);
		Intent i = shadowOf(game).getNextStartedActivity();
		CustomServiceActivity cs = Robolectric.buildActivity(CustomServiceActivity.class, i).setup().get();
		ListView list = cs.findViewById(R.id.pop_service_customer_listView);
		// The rows follow the news sort order.
		assertEquals(Arrays.asList("FAQ", "Chat with us", "Our page"), titles(list));
		row(list, 0).findViewById(R.id.cs_icon_button).performClick();
		assertEquals(CustomServiceMainActivity.class.getName(), started(cs));
		row(list, 1).findViewById(R.id.cs_icon_button).performClick();
		// The chat row passes the user id, area and role name to the chat SDK.
		assertEquals(Arrays.asList(userId, "7", "Hero"), chat());
		row(list, 2).findViewById(R.id.cs_icon_button).performClick();
		// The third row ends here with the errorNetWork(6, true) toast.
		assertEquals(FontAndLangSetUtil.errorNetWork(6, true), ShadowToast.getTextOfLatestToast());
	}

	@Test // the FAQ screen lists the titles, filters them case-insensitively and shows an answer; with no articles stored, a search lists nothing
	public void faqScreen() {
		login();
		Robolectric.buildActivity(CustomServiceActivity.class).setup();
		// Opening the customer-service screen fetches the FAQ articles. The wait is until they are
		// stored.
		TestHelper.waitFor(() -> !"".equals(pref("faq_cumstomer_service_articles")));
		CustomServiceMainActivity faq = Robolectric.buildActivity(CustomServiceMainActivity.class).setup().get();
		ListView list = faq.findViewById(R.id.api_list_view);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, faq.findViewById(R.id.faqContactusBtn).getVisibility());
		EditText search = faq.findViewById(R.id.search_faq_center_text);
		search.setText("a PAYMENT");
		// The search is case-insensitive: "a PAYMENT" matches one of the three titles.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ShowFAQActivity show = Robolectric.buildActivity(ShowFAQActivity.class, shadowOf(faq).getNextStartedActivity()).setup().get();
		assertEquals("A payment did not arrive", ((TextView) show.findViewById(R.id.faq_title)).getText().toString());
		assertEquals("It is reported again on its own; wait a few minutes.", ((TextView) show.findViewById(R.id.show_faq)).getText().toString());
		// Clearing the search brings all three titles back.
		search.setText("");
		assertEquals(3, list.getAdapter().getCount());
		// With the stored articles emptied, a fresh FAQ screen lists nothing even for a matching
		// search.
		PreferenceUtil.pubString(game, "faq_cumstomer_service_articles", "");
		CustomServiceMainActivity none = Robolectric.buildActivity(CustomServiceMainActivity.class).setup().get();
		((EditText) none.findViewById(R.id.search_faq_center_text)).setText("payment");
		assertEquals(0, ((ListView) none.findViewById(R.id.api_list_view)).getAdapter().getCount());
	}

	@Test // the server's chat prompt marks the chat row until clicked and tells the listener to hide
	public void chatPrompt() {
		login();
		server.setKefuPrompt(userId, 1);
		boolean[] hidden = { false };
		CustomServiceActivity.setAiHelpListener(h -> hidden[0] = h);
		CustomServiceActivity cs = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
		TestHelper.waitFor(() -> flag("huanxinprompt"));
		// The prompt stored under huanxinprompt also tells the listener true, that is to hide.
		assertTrue(hidden[0]);
		ListView list = cs.findViewById(R.id.pop_service_customer_listView);
		View chat = row(list, 1).findViewById(R.id.cs_icon_button);
		// While the prompt is set, the chat row uses cs_icon_7. A click clears the flag, and a
		// rebuilt row shows cs_icon_2.
		assertEquals(R.drawable.cs_icon_7, bg(chat));
		chat.performClick();
		assertFalse(flag("huanxinprompt"));
		assertEquals(R.drawable.cs_icon_2, bg(row(list, 1).findViewById(R.id.cs_icon_button)));
	}

	@Test // sdkOpenSDKKefu clears the prompt and opens the chat for the role
	public void openKefu() {
		login();
		PopSDKApi.sdkGetServerAndRoleIdInit(game, "8", "Mage", "56");
		PreferenceUtil.pubBoolean(game, "huanxinprompt", true);
		PopSDKApi.sdkOpenSDKKefu(game);
		assertFalse(flag("huanxinprompt"));
		// The chat gets the user with the latest role's area 8 and name Mage.
		assertEquals(Arrays.asList(userId, "8", "Mage"), chat());
	}

	@Test // empty news: toast, ask again, finish; sorts 0..n-1 then n..2n-1, a sort >= 2n dropped
	public void newsRules() {
		// The server has no news while the guest logs in.
		server.setNews("[]");
		login();
		server.setNews("[{\"sort\":5,\"logo\":\"\",\"content\":\"five\",\"url\":\"a\"},{\"sort\":0,\"logo\":\"\",\"content\":\"zero\",\"url\":\"b\"},"
				+ "{\"sort\":6,\"logo\":\"\",\"content\":\"six\",\"url\":\"c\"}]");
		CustomServiceActivity empty = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
		// With no stored news the screen toasts errorNetWork(5, true), asks the server again and
		// finishes at once.
		assertTrue(empty.isFinishing());
		assertEquals(FontAndLangSetUtil.errorNetWork(5, true), ShadowToast.getTextOfLatestToast());
		TestHelper.waitFor(() -> pref("pop_cumstomer_service_news").contains("five"));
		CustomServiceActivity cs = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
		// With n = 3 items, sort 0 falls in the first range 0..2 and sort 5 in the second range
		// 3..5. Sort 6 is at least 2n = 6 and is dropped, leaving zero then five.
		assertEquals(Arrays.asList("zero", "five"), titles(cs.findViewById(R.id.pop_service_customer_listView)));
	}

	@Test // the make-up alarm and the game's latest push keep apart; fired, one notifies with its text, the other starts the make-up; a push after the process restarted opens the game's launch screen
	public void localPush() throws Exception {
		game = TestHelper.initSdk(null);
		LocalPush.init(game, ExampleGameActivity.class, R.drawable.stub);
		PopSDKApi.sdkGetServerAndRoleIdInit(game, "7", "Hero", "55");
		// Two pulls leave one push alarm, so the later pull replaces the earlier one.
		LocalPush.pull("Tower rebuilt", "Come back", 30, 0);
		LocalPush.pull("Daily chest", "Open it", 5, 0);
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The make-up alarm repeats and the push alarm does not, so the push alarm is the one with
		// interval 0.
		ShadowAlarmManager.ScheduledAlarm push = scheduled.get(0).getIntervalMs() == 0 ? scheduled.get(0) : scheduled.get(1);
		// The push alarm for 5 is due 300000 ms from now, within a 5-second tolerance.
		assertEquals(System.currentTimeMillis() + 300000, push.getTriggerAtMs(), 5000);
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Firing both alarms gives notification 1 with the latest push text, which opens the class
		// given to LocalPush.init, and starts the make-up service.
		Notification n = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("Daily chest|Open it", n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(ExampleGameActivity.class.getName(), cls(shadowOf(n.contentIntent).getSavedIntent()));
		assertEquals(MyIntentService.class.getName(), cls(shadowOf(game).getNextStartedService()));
		ComponentName main = new ComponentName(game, ExampleGameActivity.class);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The game activity is registered as MAIN and LAUNCHER so that the launch screen can be
		// resolved from the package manager.
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// Clearing the receiver's stored class stands for a restarted process; the push below must
		// then open the launcher activity found above.
		LocalPushReceiver.init(null, 0);
		push.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		n = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals(ExampleGameActivity.class.getName(), cls(shadowOf(n.contentIntent).getSavedIntent()));
		LocalPush.pull("Come back", "Soon", 5, 0);
		// A new pull replaces the push alarm, so there are still two alarms.
		assertEquals(2, alarms.getScheduledAlarms().size());
		PopSDKApi.onDestroy();
		// onDestroy cancels one of the alarms, leaving one.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test // analytics calls reach Kochava and Facebook app events
	public void analytics() {
		game = TestHelper.initSdk(null);
		PopSDKApi.sdkDataAnalysisLevelComplete("12");
		assertEquals("level 12", Tracker.getLastEvent().getName());
		// A level completion reaches both Kochava and Facebook, with the level in the event
		// bundle.
		assertEquals(1, count("AppEventsLogger.logEvent:achieved_level Bundle[{level=12}]"));
		PopSDKApi.sdkDataAnalysisCustomEvents("pay1", "5");
		assertTrue(Tracker.getLastEvent().toString().contains("custom.pay1=5, name=pay1"));
		PopSDKApi.sdkDataAnalysisView("shop");
		assertTrue(Tracker.getLastEvent().toString().contains("type=11, name=shop"));
		assertEquals(1, count("AppEventsLogger.logEvent:viewed_content"));
	}

	@Test // onResume and onPause activate and deactivate Facebook app events
	public void lifecycle() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PopSDKApi.onResume(a);
		PopSDKApi.onPause(a);
		// onResume and onPause each log one Facebook activate or deactivate call with the given
		// activity.
		assertEquals(1, count("AppEventsLogger.activateApp:" + a));
		assertEquals(1, count("AppEventsLogger.deactivateApp:" + a));
	}
}
