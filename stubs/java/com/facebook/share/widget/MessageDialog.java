// Stand-in for the Facebook SDK's MessageDialog: opens nothing, logs the content.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
	public static void show(Activity activity, ShareLinkContent content) { Log.d("SDK", "MessageDialog.show:" + content); }
}
