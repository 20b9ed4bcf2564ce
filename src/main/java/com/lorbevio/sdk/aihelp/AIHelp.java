/*
 * Wraps ELvaChatServiceSdk. init passes the app credentials and domain straight through. clickShow
 * sets the stored role name as the user name, then opens a conversation for the current login user
 * and the stored server id.
 */
package com.lorbevio.sdk.aihelp;

import android.app.Activity;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.PreferenceUtil;

public class AIHelp {
	public static void init(Activity activity,String appId,String appKey,String domainName){
		ELvaChatServiceSdk.init(activity, appId, appKey,domainName);
	}
	public static void clickShow(Activity activity){
		ELvaChatServiceSdk.setUserName(PreferenceUtil.getString(activity, "userOnlineRoleName"));
		ELvaChatServiceSdk.showConversation(
				PopApi.getNowLoginUser(),
				PreferenceUtil.getString(activity, "userOnlineServerId"));
	}
}
