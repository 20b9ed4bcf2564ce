// Stand-in for the Facebook SDK's AppEventsLogger: logs each event instead of sending it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }
	public static void activateApp(Context context) { Log.d("SDK", "AppEventsLogger.activateApp:" + context); }
	public static void deactivateApp(Context context) { Log.d("SDK", "AppEventsLogger.deactivateApp:" + context); }

	public void logEvent(String name) { Log.d("SDK", "AppEventsLogger.logEvent:" + name); }
	public void logEvent(String name, Bundle params) { Log.d("SDK", "AppEventsLogger.logEvent:" + name + " " + params); }
	public void logEvent(String name, double value, Bundle params) { Log.d("SDK", "AppEventsLogger.logEvent:" + name + " value=" + value + " " + params); }
}
