/*
 * Keeps the SDK session as a lazily created singleton plus static fields. Every platform request
 * goes through post, which starts from the appId, shows a progress dialog when asked and hands an
 * Answer to HttpConnection. Answer parses the reply and sends code 0 to onDone and anything else
 * to onFailed. LoginAnswer records the user and the way they logged in, so savedLogin can repeat
 * that login on the next launch. init must run first, because appId, deviceId, gameId and
 * popLanguage come from it.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.HttpConnection;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's session (app, device, logged-in user) and its requests to the platform server.
 * Every answer is JSON {"code":0,"msg":"",...}; code 0 means done.
 */
public class PopApi {

	/**
	 * onSuccess receives the server's userId; onFailed receives the server code, or -1 when the
	 * reply was a network failure or unreadable.
	 */
	public interface LoginListener {
		public void onSuccess(String userId);

		public void onFailed(int code, String msg);
	}

	private static PopApi instance;
	private static boolean testflag = false;
	private static String popLanguage;
	private static int gameId;
	/**
	 * Null means nobody is logged in. Only LoginAnswer.onDone sets it and only initLogin clears
	 * it; requests put it into userId as it stands, so calls made before a login pass null.
	 */
	private static String nowLoginUser;
	private static String fbAppPack;
	private static CloseListener closeListener;
	/**
	 * Set by initLogin and read by lorbevioLogin and by LoginActivity's Facebook button, so the
	 * login screen reports to whoever opened it last.
	 */
	private static LoginListener loginListener;

	private String appId;
	private String deviceId;
	/**
	 * True after a successful bind, or when a login answer has bind 1; initLogin resets it on
	 * logout.
	 */
	private boolean bindStatus = false;
	/**
	 * SDK screens add themselves here in onCreate; finishActivityList closes them all and empties
	 * the list after a login or bind succeeds.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public static PopApi sharedInstance() {
		if (instance == null) {
			instance = new PopApi();
		}
		return instance;
	}

	/**
	 * The server address is a manifest setting: pop_test_domain while the test flag is set, else
	 * pop_domain.
	 */
	public static String getDomain(Context context) {
		String key = testflag ? "pop_test_domain" : "pop_domain";
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Exception e) {
			Log.d("SDK", "PopApi-getDomain-e:" + e);
			// A package lookup failure or a missing meta-data bundle gives ""; a key missing
			// inside the bundle gives null instead.
			return "";
		}
	}

	public void init(Context context, String appId, String deviceId, int channel, String channelName) {
		Log.d("SDK", "PopApi-init:" + appId + "," + deviceId + "," + channel + "," + channelName);
		this.appId = appId;
		this.deviceId = deviceId;
		// appId must be a decimal integer string, or parseInt throws NumberFormatException before
		// the rest of init runs; the number is also saved under "gameId".
		gameId = Integer.parseInt(appId);
		PreferenceUtil.pubInt(context, "gameId", gameId);
		Locale locale = Locale.getDefault();
		popLanguage = locale.getLanguage();
		// Only Chinese keeps its country: zh with CN or TW becomes zh_CN or zh_TW, and any other
		// locale sends the bare language, such as en.
		if ("zh".equals(popLanguage) && ("CN".equals(locale.getCountry()) || "TW".equals(locale.getCountry()))) {
			popLanguage = popLanguage + "_" + locale.getCountry();
		}
		PayMakeUpUtil.create(context);
		// The context is cast to Activity here and again in the payment calls, so init needs an
		// Activity.
		LocalPush.onlineInit((Activity) context);

		Map<String, Object> params = params();
		params.put("deviceId", deviceId);
		params.put("channel", channel);
		params.put("channelName", channelName);
		// No dialog is shown. Each Facebook setting in data is saved to preferences; when a key is
		// absent, ints default to -1 and strings to "".
		post(context, "init", params, new Answer(context, false) {
			void onDone(JSONObject json) {
				JSONObject data = json.optJSONObject("data");
				for (String key : new String[] { "fbliketype", "fbsharetype", "fbinvitetype" }) {
					PreferenceUtil.pubInt(this.context, key, data.optInt(key, -1));
				}
				for (String key : new String[] { "fbRelativeShareurl", "fbRelativeShareimage", "fbRelativeSharetitle",
						"fbRelativeSharecontent", "fbRelativeSharelogo", "fbRelativeInviteurl",
						"fbRelativeInviteimage", "fbRelativeInvitelogo" }) {
					PreferenceUtil.pubString(this.context, key, data.optString(key));
				}
			}
		});
		// Sent straight after the init request, without waiting for its answer.
		searchLorbevioNews(context);
	}

	/**
	 * counted=false: true once per calendar day. counted=true: counts the calls under key, true on
	 * the third only.
	 */
	public boolean isNotice(Context context, String key, boolean counted) {
		if (counted) {
			// A negative stored value counts as 0. For example, a stored 2 becomes 3 and returns
			// true; a stored 3 becomes 4, and every later call returns false.
			int times = Math.max(PreferenceUtil.getInt(context, key), 0) + 1;
			PreferenceUtil.pubInt(context, key, times);
			return times == 3;
		}
		// Stores today's yyyyMMdd string under key. The first call of a day finds a different
		// string, stores today's and returns true; later calls that day return false.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if (today.equals(PreferenceUtil.getString(context, key))) {
			return false;
		}
		PreferenceUtil.pubString(context, key, today);
		return true;
	}

	/** 自动登录上次的账号, 没有则注册游客 */
	public void autoLogin(Context context, int dialog, LoginListener listener) {
		// When savedLogin returns true it has already sent a request; on false nothing was sent,
		// so the toast and the guest login start fresh.
		if (!savedLogin(context, dialog, listener)) {
			UiUtil.showToast(context, FontAndLangSetUtil.kefuShow(1, true));
			guestLogin(context, dialog, listener);
		}
	}

	/** 自动登录上次的账号, 没有则打开登录界面 */
	public void autoLogin2(Context context, int dialog, LoginListener listener) {
		if (!savedLogin(context, dialog, listener)) {
			initLogin(context, listener);
		}
	}

	/**
	 * Replays the way LoginAnswer saved last: guest by device id, the saved email and password, or
	 * the saved Facebook uid as a plain login with bind 0. A missing or unknown way returns false
	 * without sending anything. initLogin removes the way on logout, so after a logout this
	 * returns false.
	 */
	private boolean savedLogin(Context context, int dialog, LoginListener listener) {
		String way = PreferenceUtil.getString(context, "popLoginWay");
		String account = PreferenceUtil.getString(context, "popLoginAccount");
		Log.d("SDK", "PopApi-savedLogin:" + way);
		if ("guest".equals(way)) {
			guestLogin(context, dialog, listener);
		} else if ("login".equals(way)) {
			accountLogin(context, "login", account, PreferenceUtil.getString(context, "popLoginPassword"), dialog,
					listener);
		} else if ("facebook".equals(way)) {
			// The progress dialog always shows here, whatever dialog says, because otherLoginPlat
			// builds its answer with true.
			otherLoginPlat(context, account, 1, 0, listener, null);
		} else {
			return false;
		}
		return true;
	}

	private void guestLogin(Context context, int dialog, LoginListener listener) {
		Map<String, Object> params = params();
		params.put("deviceId", deviceId);
		// A guest login rests on deviceId alone; account and password are saved empty.
		post(context, "guest", params, new LoginAnswer(context, dialog == 1, listener, "guest", "", ""));
	}

	private void accountLogin(Context context, String path, String account, String password, int dialog,
			LoginListener listener) {
		Map<String, Object> params = params();
		params.put("deviceId", deviceId);
		params.put("account", account);
		params.put("password", password);
		// The way is saved as "login" even when path is "register", so a new account is replayed
		// as a login on the next launch.
		post(context, path, params, new LoginAnswer(context, dialog == 1, listener, "login", account, password));
	}

	/** 登录界面的邮箱登录 (register=false) 或注册 (register=true) */
	public void lorbevioLogin(Context context, String account, String password, boolean register) {
		accountLogin(context, register ? "register" : "login", account, password, 1, loginListener);
	}

	/** 注销当前账号并打开登录界面 */
	public void initLogin(Context context, LoginListener listener) {
		// Stored first, so the email and Facebook logins started from LoginActivity report to this
		// listener.
		loginListener = listener;
		if (nowLoginUser != null) {
			Log.d("SDK", "PopApi-logout:" + nowLoginUser);
			nowLoginUser = null;
			bindStatus = false;
			// Only the way is removed; savedLogin reads the account fields only after it has found
			// a way.
			PreferenceUtil.remove(context, "popLoginWay");
			if (closeListener != null) {
				closeListener.onClose();
			}
		}
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/**
	 * Facebook 登录 (bind=0) 或把当前账号绑定到 Facebook uid (bind=1)
	 */
	public void otherLoginPlat(final Context context, final String uid, int platform, final int bind,
			LoginListener listener, final BindListener bindListener) {
		// userId carries nowLoginUser in both modes. With bind 0, LoginAnswer handles the answer
		// and saves the way "facebook" with uid as the account.
		Map<String, Object> params = params();
		params.put("deviceId", deviceId);
		params.put("platform", platform);
		params.put("uid", uid);
		params.put("bind", bind);
		params.put("userId", nowLoginUser);
		post(context, "otherLogin", params, new LoginAnswer(context, true, listener, "facebook", uid, "") {
			void onDone(JSONObject json) {
				// A bind keeps the current session: it saves no login way and leaves nowLoginUser
				// unchanged, and only sets bindStatus and closes the SDK screens.
				if (bind == 0) {
					super.onDone(json);
					return;
				}
				bindStatus = true;
				if (bindListener != null) {
					bindListener.onSuccess(json.optJSONObject("data").optString("userId"));
				}
				finishActivityList();
			}

			void onFailed(int code, String msg) {
				// A failed bind reports only to bindListener; the login listener hears nothing.
				if (bind == 0) {
					super.onFailed(code, msg);
				} else if (bindListener != null) {
					bindListener.onFailed(code, msg);
				}
			}
		});
	}

	/**
	 * Binding needs a logged-in user; without one, the errorNetWork(5) toast shows and no screen
	 * opens.
	 */
	public void initBind(Context context) {
		if (nowLoginUser != null) {
			context.startActivity(new Intent(context, BindAccountActivity.class));
		} else {
			UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(5, true));
		}
	}

	/**
	 * 创建订单: payId 9 谷歌支付, 2 PayPal
	 */
	public void initPayOrder(final Context context, final int payId, int channel, final String productId,
			final String price, final int serverId, String roleId, int num, String remark, float discount,
			final String extra) {
		Map<String, Object> params = params();
		params.put("userId", nowLoginUser);
		params.put("payId", payId);
		params.put("channel", channel);
		params.put("productId", productId);
		params.put("price", price);
		params.put("serverId", serverId);
		params.put("roleId", roleId);
		params.put("num", num);
		params.put("remark", remark);
		params.put("discount", discount);
		params.put("extra", extra);
		// A roleId of one to nine digits becomes the int stored with the order; anything else,
		// such as "r12" or a ten-digit id that could overflow int, stores 0.
		final int role = roleId.matches("\\d{1,9}") ? Integer.parseInt(roleId) : 0;
		post(context, "initPay", params, new Answer(context, true) {
			// The server's cpOrderId and orderId key the local order row and are passed to the
			// payment screen. A payId other than 9 or 2 records the order but opens no payment.
			void onDone(JSONObject json) {
				JSONObject data = json.optJSONObject("data");
				String cpOrderId = data.optString("cpOrderId");
				String orderId = data.optString("orderId");
				PayMakeUpUtil.insertInitAndPay(context, payId, gameId, serverId, nowLoginUser, productId, role,
						cpOrderId, data.optString("time"), data.optString("sign"), 0, extra, orderId, "8");
				PayMakeUpUtil.updateInitAndPay(context, cpOrderId, orderId, 0);
				Kochava.checkoutStart(productId, String.valueOf(payId), cpOrderId);
				if (payId == 9) {
					GooglePayApi.payGameCoin((Activity) context, productId, price, orderId, cpOrderId, extra);
				} else if (payId == 2) {
					PayPal.payGameCoin((Activity) context, cpOrderId, orderId, price, String.valueOf(serverId), extra);
				}
			}
		});
	}

	/**
	 * 通知平台支付成功. makeUp 0 先记录到 pay 表, 平台确认后删除; 失败的由补单服务重试
	 */
	public void lorbevioPaySuccess(final Context context, final int payId, final String productId,
			String paypalOrderId, String originalJson, String signature, final float price, final String cpOrderId,
			final String orderId, int makeUp, String extra) {
		Log.d("SDK", "PopApi-lorbevioPaySuccess:" + cpOrderId + " makeUp:" + makeUp);
		if (makeUp == 0) {
			PayMakeUpUtil.insertInitAndPay(context, payId, gameId, 0, nowLoginUser, productId, 0, cpOrderId,
					String.valueOf(System.currentTimeMillis() / 1000), signature, 1, extra, orderId, "8");
		}
		Map<String, Object> params = params();
		params.put("userId", nowLoginUser);
		params.put("payId", payId);
		params.put("productId", productId);
		params.put("paypalOrderId", paypalOrderId);
		params.put("originalJson", originalJson);
		params.put("signature", signature);
		params.put("price", price);
		params.put("cpOrderId", cpOrderId);
		params.put("orderId", orderId);
		params.put("makeUp", makeUp);
		params.put("extra", extra);
		post(context, "paySuccess", params, new Answer(context, false) {
			void onDone(JSONObject json) {
				// Both the pay row (1) and the order row (0) for this cpOrderId are deleted only
				// on a code-0 answer; a failed or unreadable answer leaves them in place.
				PayMakeUpUtil.deleteInitAndPay(context, cpOrderId, 1);
				PayMakeUpUtil.deleteInitAndPay(context, cpOrderId, 0);
				Kochava.purchase(productId, price, orderId);
				FacebookLog.showPurchased(productId, String.valueOf(price), "1", payId == 9 ? "google" : "paypal");
			}
		});
	}

	public void intoTheAreaService(Context context, String serverId) {
		Map<String, Object> params = params();
		params.put("userId", nowLoginUser);
		params.put("serverId", serverId);
		post(context, "intoArea", params, new Answer(context, false) {
			void onDone(JSONObject json) {
			}
		});
	}

	/** 查询社交奖励是否已领取: type "1" 邀请, "2" 分享, "3" 点赞 */
	public void facebookSocailGet(Context context, String serverId, final String type, String roleId) {
		post(context, "socialGet", socailParams(serverId, type, roleId), new Answer(context, false) {
			void onDone(JSONObject json) {
				// Only types 1 and 2 are kept; type 3 is queried, but storeSocail stores nothing
				// for it.
				storeSocail(this.context, type, json.optJSONObject("data").optInt("get") == 1);
			}
		});
	}

	/** 社交任务完成, 领取奖励 */
	public void facebookSocailSuccess(Context context, String serverId, final String type, String roleId) {
		post(context, "socialSuccess", socailParams(serverId, type, roleId), new Answer(context, false) {
			void onDone(JSONObject json) {
				// The reward is marked as taken only after the server accepts; a failure leaves
				// the stored flag unchanged.
				storeSocail(this.context, type, true);
			}
		});
	}

	private Map<String, Object> socailParams(String serverId, String type, String roleId) {
		Map<String, Object> params = params();
		params.put("userId", nowLoginUser);
		params.put("serverId", serverId);
		params.put("roleId", roleId);
		params.put("type", type);
		return params;
	}

	/** 奖励标记: type "1" 邀请, "2" 分享 */
	private static void storeSocail(Context context, String type, boolean get) {
		if ("1".equals(type)) {
			PreferenceUtil.pubBoolean(context, "facebookInviteSocailGet", get);
		} else if ("2".equals(type)) {
			PreferenceUtil.pubBoolean(context, "facebookShareSocailGet", get);
		}
	}

	/** 客服新闻, 整个回答存到 pop_cumstomer_service_news */
	public void searchLorbevioNews(Context context) {
		Map<String, Object> params = params();
		params.put("language", popLanguage);
		post(context, "news", params, new Answer(context, false) {
			void onDone(JSONObject json) {
				PreferenceUtil.pubString(this.context, "pop_cumstomer_service_news", json.toString());
			}
		});
	}

	/** 常见问题, 整个回答存到 faq_cumstomer_service_articles */
	public static void searchfaq(Activity activity) {
		Map<String, Object> params = sharedInstance().params();
		params.put("language", popLanguage);
		// Answer is an inner class and this method is static, so the instance has to be named to
		// create one.
		sharedInstance().post(activity, "faq", params, sharedInstance().new Answer(activity, false) {
			void onDone(JSONObject json) {
				PreferenceUtil.pubString(this.context, "faq_cumstomer_service_articles", json.toString());
			}
		});
	}

	/** 客服是否有新消息 */
	public static void kefuWelcome(final Activity activity) {
		Map<String, Object> params = sharedInstance().params();
		params.put("userId", nowLoginUser);
		sharedInstance().post(activity, "kefu", params, sharedInstance().new Answer(activity, false) {
			void onDone(JSONObject json) {
				CustomServiceActivity.setKefuPrompt(activity, json.optJSONObject("data").optInt("prompt") == 1);
			}
		});
	}

	/**
	 * Every request starts from appId, so a call made before init sends null.
	 */
	private Map<String, Object> params() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		return params;
	}

	/**
	 * The dialog shown here is hidden only in Answer.callBack. The domain is read again on every
	 * call, so setTestflag takes effect with the next request.
	 */
	private void post(Context context, String path, Map<String, Object> params, Answer answer) {
		if (answer.dialog) {
			ProcessDialogUi.show(context);
		}
		new HttpConnection().create(context, HttpConnection.POST, getDomain(context), path, params, answer);
	}

	private void finishActivityList() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * One answer of the server. "fail" (network) toasts errorNetWork(1), another code errorNetWork(5);
	 * both reach onFailed.
	 */
	abstract class Answer implements HttpConnection.CallbackListener {
		Context context;
		boolean dialog;

		Answer(Context context, boolean dialog) {
			this.context = context;
			this.dialog = dialog;
		}

		/**
		 * A reply that is not JSON counts as code -1, with the raw text as the message; JSON
		 * without a code field counts as -1 with its msg. For example, {"code":3,"msg":"x"} leads
		 * to onFailed(3,"x").
		 */
		public void callBack(String jsonContent) {
			Log.d("SDK", "PopApi-answer:" + jsonContent);
			// Hidden before parsing, so every path below leaves the dialog closed, even if onDone
			// throws.
			if (dialog) {
				ProcessDialogUi.hide();
			}
			if ("fail".equals(jsonContent)) {
				UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(1, true));
				onFailed(-1, jsonContent);
				return;
			}
			int code = -1;
			String msg = jsonContent;
			try {
				JSONObject json = new JSONObject(jsonContent);
				code = json.optInt("code", -1);
				msg = json.optString("msg");
				if (code == 0) {
					onDone(json);
					return;
				}
			} catch (JSONException e) {
				Log.d("SDK", "PopApi-answer-e:" + e.getMessage());
			}
			UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(5, true));
			onFailed(code, msg);
		}

		abstract void onDone(JSONObject json);

		/**
		 * By default nothing happens beyond the toast that callBack already showed; LoginAnswer
		 * and the bind answer override it.
		 */
		void onFailed(int code, String msg) {
		}
	}

	/** 登录成功: 记住账号供自动登录, 通知游戏, 关闭SDK界面 */
	class LoginAnswer extends Answer {
		LoginListener listener;
		String way;
		String account;
		String password;

		LoginAnswer(Context context, boolean dialog, LoginListener listener, String way, String account,
				String password) {
			super(context, dialog);
			this.listener = listener;
			this.way = way;
			this.account = account;
			this.password = password;
		}

		/**
		 * Saves way, account and password exactly as given, so savedLogin can repeat this login;
		 * bind 1 in data marks the account as already bound.
		 */
		void onDone(JSONObject json) {
			JSONObject data = json.optJSONObject("data");
			nowLoginUser = data.optString("userId");
			bindStatus = data.optInt("bind") == 1;
			PreferenceUtil.pubString(context, "popLoginWay", way);
			PreferenceUtil.pubString(context, "popLoginAccount", account);
			PreferenceUtil.pubString(context, "popLoginPassword", password);
			Kochava.setUserId(nowLoginUser);
			if (listener != null) {
				listener.onSuccess(nowLoginUser);
			}
			finishActivityList();
		}

		void onFailed(int code, String msg) {
			if (listener != null) {
				listener.onFailed(code, msg);
			}
		}
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public boolean isBindStatus() {
		return bindStatus;
	}

	public String getAppId() {
		return appId;
	}

	public static LoginListener getLoginListener() {
		return loginListener;
	}

	public static String getNowLoginUser() {
		return nowLoginUser;
	}

	public static int getGameId() {
		return gameId;
	}

	public static String getPopLanguage() {
		return popLanguage;
	}

	public static String getFbAppPack() {
		return fbAppPack;
	}

	public static void setFbAppPack(String pack) {
		fbAppPack = pack;
	}

	public static boolean isTestflag() {
		return testflag;
	}

	public static void setTestflag(boolean flag) {
		testflag = flag;
	}

	public static void setCloseListener(CloseListener listener) {
		closeListener = listener;
	}
}
