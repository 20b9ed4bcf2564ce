// Stand-in for the Facebook SDK's AppInviteDialog: opens nothing, logs the content; the result comes from a test's onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public AppInviteDialog(Activity activity) {}

	/**
	 * Always true here; the Facebook SDK's canShow depends on what the device can present.
	 */
	public static boolean canShow() { return true; }

	public void show(AppInviteContent content) { Log.d("SDK", "AppInviteDialog.show:" + content); }

	public void registerCallback(CallbackManager cm, final FacebookCallback<Result> cb) {
		cm.register(CallbackManager.INVITE_REQUEST_CODE, (resultCode, data) -> {
			if (resultCode == Activity.RESULT_OK) cb.onSuccess(new Result(data == null ? null : data.getExtras()));
			else if (resultCode == Activity.RESULT_CANCELED) cb.onCancel();
		});
	}

	public static class Result {
		private final Bundle data;

		public Result(Bundle data) { this.data = data; }
		public Bundle getData() { return data; }
	}
}
