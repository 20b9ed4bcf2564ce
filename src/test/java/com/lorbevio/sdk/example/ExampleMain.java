/*
 * Runs the example end to end as one JUnit test. A local PlatformServer answers the SDK, and the
 * example Activity is built and driven until login yields a user id. The SDK-tagged log lines and
 * the id are then printed.
 */
package com.lorbevio.sdk.example;

import static org.junit.Assert.assertNotNull;

import com.lorbevio.sdk.TestHelper;
import com.lorbevio.sdk.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the example: the platform server stand-in on 127.0.0.1:18080 (the SDK's pop_test_domain),
 * the example game under Robolectric, then prints the SDK's log and the user id it got.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

	@Test
	public void run() {
		PlatformServer server = new PlatformServer(18080);
		server.start();
		try {
			TestHelper.setUpDevice("example-device");
			Robolectric.buildActivity(ExampleGameActivity.class).setup();
			// Waits up to 20 s. A login failure only prints, so that case ends in waitFor's
			// timeout rather than in the assertion below.
			TestHelper.waitFor(() -> ExampleGameActivity.userId != null);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
				System.out.println("SDK: " + item.msg);
			}
			System.out.println("user id from the platform server: " + ExampleGameActivity.userId);
			assertNotNull(ExampleGameActivity.userId);
		} finally {
			// The finally block stops the server even after a timeout, freeing port 18080 for
			// later runs.
			server.stop();
		}
	}
}
