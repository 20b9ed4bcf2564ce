/*
 * Toast.makeText needs a thread with a Looper, normally the main thread.
 */
package com.lorbevio.sdk.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class UiUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
