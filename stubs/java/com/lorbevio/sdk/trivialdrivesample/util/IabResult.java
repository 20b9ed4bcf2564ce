// Stand-in for the Google Play billing sample's IabResult: success or failure with a message.
package com.lorbevio.sdk.trivialdrivesample.util;

public class IabResult {
	private final boolean success;
	private final String message;

	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() { return success; }
	public boolean isFailure() { return !success; }
	public String getMessage() { return message; }
	public String toString() { return "IabResult: " + (success ? "success" : "failure") + " (" + message + ")"; }
}
