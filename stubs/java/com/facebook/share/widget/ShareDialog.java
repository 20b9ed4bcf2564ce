// Stand-in for the Facebook SDK's ShareDialog: opens nothing, logs the content; the result comes from a test's onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public ShareDialog(Activity activity) {}

	public static boolean canShow(Class<?> contentType) { return true; }

	public void registerCallback(CallbackManager cm, final FacebookCallback<Sharer.Result> cb) {
		cm.register(CallbackManager.SHARE_REQUEST_CODE, (resultCode, data) -> {
			if (resultCode == Activity.RESULT_OK) cb.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
			else if (resultCode == Activity.RESULT_CANCELED) cb.onCancel();
		});
	}

	public void show(ShareLinkContent content) { Log.d("SDK", "ShareDialog.show:" + content); }
}
