// Stand-in for the Facebook SDK's MessengerUtils: opens nothing, logs the params.
package com.facebook.messenger;

import android.app.Activity;
import android.util.Log;

public class MessengerUtils {
	public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams p) { Log.d("SDK", "MessengerUtils.shareToMessenger:" + requestCode + " " + p); }
	public static void finishShareToMessenger(Activity activity, ShareToMessengerParams p) { Log.d("SDK", "MessengerUtils.finishShareToMessenger:" + p); }
}
