// Stand-in for the AIHelp chat SDK: opens no chat, logs what it is given and keeps the last values.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

public class ELvaChatServiceSdk {
	private static String userName, lastUserId, lastServerId;

	public static void init(Activity activity, String appId, String appKey, String domain) {
		Log.d("SDK", "ELvaChatServiceSdk.init-appId:" + appId + " appKey:" + appKey + " domain:" + domain);
	}

	public static void setUserName(String name) {
		Log.d("SDK", "ELvaChatServiceSdk.setUserName:" + name);
		userName = name;
	}

	public static void showConversation(String userId, String serverId) {
		Log.d("SDK", "ELvaChatServiceSdk.showConversation-userId:" + userId + " serverId:" + serverId);
		lastUserId = userId;
		lastServerId = serverId;
	}

	public static String getUserName() { return userName; }
	public static String getLastUserId() { return lastUserId; }
	public static String getLastServerId() { return lastServerId; }
}
