/*
 * Success gets the bound user id; failure gets code and message.
 */
package com.lorbevio.sdk;

/**
 * Told by PopApi when a bind of the logged-in account ends.
 */
public interface BindListener {
	public void onSuccess(String userId);

	public void onFailed(int code, String msg);
}
