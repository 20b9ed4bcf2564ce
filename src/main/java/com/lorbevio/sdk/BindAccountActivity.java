/*
 * Shows the bind screen for the current account. The bind button starts a Facebook login and
 * passes it its own BindListener, which relays each result to the static listener set through
 * setBindListener. The screen joins PopApi's activity list when created, so a successful bind
 * closes it together with the other SDK screens.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorbevio.sdk.facebook.Facebook;

/**
 * Binds the logged-in guest account to Facebook.
 */
public class BindAccountActivity extends Activity {

	/**
	 * Static, so it must be set before the screen opens, and it outlives the activity. If it is
	 * never set, bind results are dropped.
	 */
	private static BindListener bindListener;

	public static void setBindListener(BindListener listener) {
		bindListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_activity_bind);
		PopApi.sharedInstance().getActivityList().add(this);
		((Button) findViewById(R.id.bindFbBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Never null, so that the Facebook answer binds instead of logging in; the game's
				// listener, if it gave one, is told the result.
				Facebook.login(BindAccountActivity.this, 1, 1, null, new BindListener() {
					public void onSuccess(String userId) {
						if (bindListener != null) {
							bindListener.onSuccess(userId);
						}
					}

					public void onFailed(int code, String msg) {
						if (bindListener != null) {
							bindListener.onFailed(code, msg);
						}
					}
				});
			}
		});
		((Button) findViewById(R.id.closeBindBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// The Facebook login started here answers to this activity.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Facebook.onActivityResult(requestCode, resultCode, data);
	}
}
