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
				Facebook.login(BindAccountActivity.this, 1, 1, null, bindListener);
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
