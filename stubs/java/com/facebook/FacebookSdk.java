// Stand-in for the Facebook SDK's FacebookSdk: initialising only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	public static void sdkInitialize(Context context) { Log.d("SDK", "FacebookSdk.sdkInitialize:" + context); }
}
