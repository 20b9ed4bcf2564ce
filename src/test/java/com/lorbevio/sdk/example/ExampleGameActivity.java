/*
 * A minimal game Activity: during onCreate it starts the SDK in test mode and then asks it to log
 * in. It passes its lifecycle and result callbacks on to PopSDKApi. The static userId is the only
 * way a caller learns the outcome: it stays null until login succeeds, and ExampleMain polls it.
 */
package com.lorbevio.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.google.GooglePayListener;

/**
 * The game's part, and no more: set up the SDK, log in, forward the Activity's callbacks.
 */
public class ExampleGameActivity extends Activity {

	/**
	 * Static so the test can read it without a handle on the Activity; nothing here ever clears
	 * it.
	 */
	public static String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PopSDKApi.sdkEnvironment(true);
		// The trailing null means no bind listener is given, unlike TestHelper.initSdk.
		PopSDKApi.sdkInit(this, "1001", 1, "google", "billing-key", new String[] { "gem_100" },
				"fonts/ITCAVANTGARDESTD-DEMI.OTF", "kochava-guid", "usd", getPackageName(), 0,
				new GooglePayListener() {
				}, null);
		PopSDKApi.sdkLogin(this, 0, new PopApi.LoginListener() {
			public void onSuccess(String id) {
				userId = id;
				System.out.println("Example game: logged in, user id " + id);
			}

			// A failure is only printed, so the field stays null.
			public void onFailed(int code, String msg) {
				System.out.println("Example game: login failed " + code + " " + msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PopSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle hook calls super first and then hands the same event to the SDK.
		PopSDKApi.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PopSDKApi.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PopSDKApi.onDestroy();
	}
}
