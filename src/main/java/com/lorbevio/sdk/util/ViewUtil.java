/*
 * resolveActivity is checked first, so with no app for the link the errorNetWork(6) toast shows
 * instead of an ActivityNotFoundException. Uri.parse does not validate, so a malformed url only
 * fails at that check.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorbevio.sdk.ui.UiUtil;

/**
 * Opens a url in the browser; without one, a toast says a browser is needed.
 */
public class ViewUtil {

	public static void OpenUrl(Context context, String url) {
		Log.d("SDK", "OpenUrl:" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(6, true));
		} else {
			context.startActivity(intent);
		}
	}
}
