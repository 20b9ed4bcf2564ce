/*
 * Static entry points a game calls to start the SDK and reach its features. Each one forwards to
 * PopApi, GooglePayApi, PayPal, Facebook, FacebookLog, Kochava, AIHelp or an SDK activity. sdkInit
 * must run first, with an Activity as context. It stores settings, initialises the services and
 * records the bind listener, which sdkBindAccount can replace later. The host activity forwards
 * its results and lifecycle calls here so the payment and Facebook modules see them.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.google.GooglePayListener;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.webversionpayment.WebVersionPayActivity;

import java.util.ArrayList;

public class PopSDKApi {
	/**
	 * 首次安装打开时上报一次 App_Install_Open 事件
	 */
	public static void kAppInstallOpen(Context context){
		// The event is sent before the flag is stored; once the flag is true, later calls skip it.
		boolean appinstall = PreferenceUtil.getBoolean(context, "App_Install_Open");
		if(!appinstall){
			Log.d("SDK", "App_Install_Open");
			Kochava.CustomEvents("App_Install_Open", "");
			PreferenceUtil.pubBoolean(context, "App_Install_Open", true);
		}
	}
	
	
	/**
	 * Null until setGoogleSkuDetailList runs; the getter returns this same list object, so a
	 * change made by one caller is seen by all.
	 */
	private static ArrayList<String> googleSkuDetailList = null;
	
	public static ArrayList<String> getGoogleSkuDetailList() {
		return googleSkuDetailList;
	}
	
	public static void setGoogleSkuDetailList(ArrayList<String> googleSkuDetailList1){
		googleSkuDetailList = googleSkuDetailList1;
	}

	/**
	 * 統一init SDK
	 * 
	 * @param context
	 * @param appId
	 * @param appChannel
	 * @param appChannelName
	 * @param tokenKey
	 * @param allSkuList
	 */
	public static void sdkInit(Context context, String appId, int appChannel,
			String appChannelName, String tokenKey, String[] allSkuList,
			String fontName, String kochavaKey, String kochavaToken,
			String fbAppPack,int gamesensor, final GooglePayListener listener,
			BindListener bindListener) {
		// Stored first, so it is kept even if a later step throws.
		PreferenceUtil.pubInt(context,"gamesensor",gamesensor);
		Log.d("SDK", "popapi initSDK");
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs phone-state permission; without it the call throws SecurityException
		// and nothing below runs.
		String deviceId = telephonyManager.getDeviceId();

		PopApi.sharedInstance().init(context, appId, deviceId, appChannel,
				appChannelName);
		// The store package name is fixed here; tokenKey and allSkuList go only to GooglePayApi.
		GooglePayApi.init(context, "com.android.vending", tokenKey, allSkuList);
		FontAndLangSetUtil.setFont(fontName);
		Kochava.init(context, kochavaKey, kochavaToken);
		Facebook.init(context, appId);
		// The casts here and in AIHelp.init throw ClassCastException for a non-Activity context,
		// after PopApi and GooglePayApi are already set up.
		FacebookLog.init((Activity) context);
		FacebookLog.initParams(fbAppPack, kochavaToken);
		PopApi.setFbAppPack(fbAppPack);
		AIHelp.init((Activity) context, "YOUR_AIHELP_APP_KEY",
				"YOUR_AIHELP_DOMAIN",
				"YOUR_AIHELP_APP_ID");
		
		// The two checks differ by key and by the boolean argument; each Kochava event is sent
		// only when its check returns true.
		boolean flag = PopApi.sharedInstance().isNotice(context, "AppOpenlastNotice", false);
		if(flag){
			Log.d("SDK", "App_Open");
			Kochava.CustomEvents("App_Open", "");
		}
		
		boolean apptimesflag = PopApi.sharedInstance().isNotice(context, "openThreeTimesNotice",true);
		if(apptimesflag){
			Log.d("SDK", "Three_Times_App_Open");
			Kochava.CustomEvents("Three_Times_App_Open", "");
		}
		
		// Held statically in BindAccountActivity, so a later sdkBindAccount call replaces it.
		BindAccountActivity.setBindListener(bindListener);
		
		kAppInstallOpen(context);
	}

	/**
	 * 開啟綁定賬號流程
	 * 
	 * @param context
	 */
	public static void sdkBindAccount(Context context, BindListener listener) {
		// Replaces the listener from sdkInit before the bind flow starts, so results go to this
		// one.
		BindAccountActivity.setBindListener(listener);
		PopApi.sharedInstance().initBind(context);
	}

	/**
	 * 開啟google pay 平台支付
	 * 
	 * @param price
	 *            价格 ($xxx)
	 * @param virtualCoins
	 *            游戏虚拟币(钻石)数量
	 */
	public static void sdkGooglePay(final Context context, String orderID,
			String price, String virtualCoins, String productId,
			String producetDescription, String extraInfo) {
		// price and virtualCoins go through Integer.parseInt, so they must be plain integers such
		// as "499"; "4.99" or "$5" throws NumberFormatException before the store is reached.
		GooglePayApi.showGameCoin(context, productId, producetDescription,
				Integer.parseInt(price), Integer.parseInt(virtualCoins),
				orderID, extraInfo);
	}

	/**
	 * 開啟Paypal 平台支付
	 * 
	 * @param price
	 *            价格 ($xxx)
	 * @param virtualCoins
	 *            游戏虚拟币(钻石)数量
	 */
	public static void sdkPayPalPay(final Context context, String orderID,
			String price, String virtualCoins, String productId,
			String producetDescription, String currency, String callbackurl,
			String _payer_id, String varPayerName, String extraInfo) {
		// Unlike the Google path, price and virtualCoins pass through as strings.
		PayPal.onBuyPressed((Activity) context, _payer_id, varPayerName, 0,
				price, orderID, producetDescription, callbackurl, currency,
				virtualCoins, productId, extraInfo);

	}

	/**
	 * 開啟平台支付 (payType 1表示調用谷歌支付，2調用PayPal支付)
	 * 
	 * @param price
	 *            价格 ($xxx)
	 * @param virtualCoins
	 *            游戏虚拟币(钻石)数量
	 */
	public static void sdkPay(final Context context, String orderID,
			String price, String virtualCoins, String productId,
			String producetDescription, String currency, String callbackurl,
			int payType, String _payer_id, String varPayerName,
			String extraInfo, String userId, String serverId, String roleId) {
		// Types 1 and 2 mirror sdkGooglePay and sdkPayPalPay but pass an empty extra-info string;
		// any other type does nothing.
		if (payType == 1) {
			GooglePayApi.showGameCoin(context, productId,
					producetDescription, Integer.parseInt(price),
					Integer.parseInt(virtualCoins), orderID, "");
		} else if (payType == 2) {
			PayPal.onBuyPressed((Activity) context, _payer_id, varPayerName, 0,
					price, orderID, producetDescription, callbackurl, currency,
					virtualCoins, productId, "");
		}
	}

	/**
	 * 社交系統入口
	 * 
	 * @param fbtype
	 *            1:Facebook界面, 2:SDK客服, 3:Facebook关联分享, 4:游戏关联分享(Facebook界面)
	 */
	public static void sdkOpenSDKSocail(Activity context, int fbtype) {
		// Types 1 and 4 open the same tab activity; type 4 first stores -1 under "fbsharetype".
		// Values outside 1 to 4 do nothing.
		if (fbtype == 1) {
			Intent intent = new Intent(context, FacebookTabActivity.class);
			context.startActivity(intent);
		} else if (fbtype == 2) {
			Intent intent = new Intent(context, CustomServiceActivity.class);
			context.startActivity(intent);
		} else if (fbtype == 3) {
			// Re-initialises Facebook with the value sdkInit saved through PopApi.setFbAppPack.
			// The share then runs only while "facebookShareSocailGet" reads false.
			Facebook.init(context, PopApi.getFbAppPack());
			boolean fbShareGet = PreferenceUtil.getBoolean(context,
					"facebookShareSocailGet");
			Log.d("SDK", "sdkOpenSDKSocail-3-facebookShareSocailGet:"
					+ fbShareGet);
			if (!fbShareGet) {
				String fbShareUrl = PreferenceUtil.getString(context,
						"fbRelativeShareurl");
				Log.d("SDK", "sdkOpenSDKSocail-3-show:" + fbShareUrl);
				Facebook.fbShare(context, fbShareUrl, null);
			}
		} else if (fbtype == 4) {
			PreferenceUtil.pubInt(context, "fbsharetype", -1);
			Intent intent = new Intent(context, FacebookTabActivity.class);
			context.startActivity(intent);
		}
	}

	public static void sdkGetServerAndRoleIdInit(Context context,
			String serverid, String rolename, String roleid) {
		// facebookSocailInit takes the role id before the role name, the reverse of this method's
		// parameter order.
		Facebook.facebookSocailInit(context, serverid, roleid, rolename);
		FacebookLog.showRegistration("createcharacter");
		Kochava.registrationComplete(roleid, "createcharacter");
	}

	/**
	 * SDK登录
	 */
	public static void sdkLogin(Context context, int loginType,
			PopApi.LoginListener listener) {
		// Types 0 and 2 both pass 1 to PopApi's auto-login variants; any other unlisted type
		// starts no login and never reaches the listener.
		if (loginType == 0) {
			PopApi.sharedInstance().autoLogin(context, 1, listener);
		} else if (loginType == 1) {
			PopApi.sharedInstance().initLogin(context, listener);
		} else if (loginType == 2) {
			PopApi.sharedInstance().autoLogin2(context, 1, listener);
		}
	}

	/**
	 * 打開SDK客服
	 * 
	 * @param context
	 */
	public static void sdkOpenSDKKefu(Activity context) {
		CustomServiceActivity.openKefu(context);
	}

	
	/**
	 * WEB支付
	 * @param context
	 * @param serverId
	 * @param roleId
	 * @param productId
	 * @param payId
	 */
	public static void sdkWebPay(Context context, String serverId,String roleId,String productId,String payId){
		// Extras use the keys payId, serverId, roleId and productId. No FLAG_ACTIVITY_NEW_TASK is
		// added, so context should be an Activity.
		Intent intent = new Intent(context,WebVersionPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("payId", payId);
		bundle.putString("serverId", serverId);
		bundle.putString("roleId", roleId);
		bundle.putString("productId", productId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/***
	 * 注销callback
	 */
	public static void setCloseListener(final CloseListener listener) {

		PopApi.setCloseListener(listener);
	}

	/**
	 * Facebook / PayPal 回调结果处理
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d("SDK", "onActivityResult..>" + requestCode + ","
				+ resultCode + "," + data);
		// Both flags are read before Facebook handles the result, so routing follows the flag
		// values at entry.
		boolean googlePayFlag = GooglePayApi.isGooglePayFlag();
		Log.d("SDK", "GooglePayApi.isGooglePayFlag():" + googlePayFlag);
		boolean paypalFlag = PayPal.isPaypalFlag();
		Log.d("SDK", "PayPal.isPaypalFlag():" + paypalFlag);

		// Facebook sees every result, while Google Pay and PayPal get it only while their flags are set.
		Facebook.onActivityResult(requestCode, resultCode, data);
		if (googlePayFlag) {
			GooglePayApi.handleActivityResult(requestCode, resultCode, data);
		}
		if (paypalFlag) {
			PayPal.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * onPause and onResume only forward to FacebookLog; the host activity must call them from its
	 * own callbacks.
	 */
	public static void onPause(Activity activity) {
		FacebookLog.onPause(activity);
	}

	public static void onResume(Activity activity) {
		FacebookLog.onResume(activity);
	}

	public static void onDestroy() {
		// Tears down both payment modules and cancels the LocalPush alarm; call it from the host's
		// onDestroy.
		PayPal.destroy();
		GooglePayApi.onDestroy();
		LocalPush.cancelAlarm();
	}

	/**
	 * Kochava 後台數據統計 等級。
	 */
	public static void sdkDataAnalysisLevelComplete(String levelName) {
		// A level name of "5" becomes the Kochava event "level 5", while FacebookLog receives the
		// bare name.
		Kochava.CustomEvents("level " + levelName, "");
		FacebookLog.showAchievedLevel(levelName);
	}

	/**
	 * Kochava 後台數據統計 自定義事件统计，如充值1、充值2等任意字符自定义标记
	 */
	public static void sdkDataAnalysisCustomEvents(String eventName,
			String eventValue) {
		Kochava.CustomEvents(eventName, eventValue);
	}

	/**
	 * Kochava 後台數據統計 查看某物（游戏）。
	 */
	public static void sdkDataAnalysisView(String content) {
		// Kochava receives the content string; FacebookLog logs a viewed-content event without it.
		Kochava.view(content);
		FacebookLog.showViewedContent();
	}

	/**
	 * SDK測試模式openDeug,false-為正式環境，true：測試環境。
	 */
	public static void sdkEnvironment(boolean flag) {
		Log.d("SDK", "popapi sdkEnvironment:" + flag);
		// One flag sets PopApi's test mode and both arguments of Kochava.openDeug together.
		PopApi.setTestflag(flag);
		Kochava.openDeug(flag, flag);
	}

}
