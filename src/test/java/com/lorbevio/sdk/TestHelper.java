/*
 * Readies a Robolectric device and starts the SDK in test mode on a fresh Activity, the same way a
 * game would. Replies reach the SDK as tasks on the main looper. waitFor therefore keeps draining
 * that looper until a condition holds. initSdk uses it to block until a share URL has been stored
 * in preferences.
 */
package com.lorbevio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lorbevio.sdk.google.GooglePayListener;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the example share: the host device, sdkInit as a game calls it, and waiting
 * for the platform server's answers on the main looper.
 */
public class TestHelper {

	/** Grants READ_PHONE_STATE and gives the device an id, as a phone has. */
	public static void setUpDevice(String deviceId) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The device id is set on the TelephonyManager shadow, so any code in the same test that
		// asks the system service for it gets this value.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** sdkEnvironment(true) and sdkInit on a new Activity, then waits for the init answer. */
	public static Activity initSdk(BindListener bindListener) {
		setUpDevice("device-1");
		// setup() takes the Activity through create, start and resume, so it is fully live before
		// sdkInit receives it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PopSDKApi.sdkEnvironment(true);
		PopSDKApi.sdkInit(activity, "1001", 1, "google", "billing-key", new String[] { "gem_100" },
				"fonts/ITCAVANTGARDESTD-DEMI.OTF", "kochava-guid", "usd", "com.example.game", 0,
				new GooglePayListener() {
				}, bindListener);
		// The wait ends once the stored "fbRelativeShareurl" value is anything other than the
		// empty string.
		waitFor(() -> !"".equals(com.lorbevio.sdk.util.PreferenceUtil.getString(activity, "fbRelativeShareurl")));
		return activity;
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, 20000 ms from the call, not Robolectric's scheduler
		// clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Each pass runs the tasks already queued on the main looper, so callbacks posted
			// there can change the condition. The 20 ms sleep then leaves other threads time to
			// post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed, which would leave the
				// loop spinning.
				throw new AssertionError(e);
			}
		}
		// One last idle runs tasks queued alongside the change that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
