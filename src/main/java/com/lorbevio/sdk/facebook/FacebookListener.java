/*
 * There is no success callback; onFailed carries a code and a message.
 */
package com.lorbevio.sdk.facebook;

/**
 * Told when a Facebook share is cancelled or fails.
 */
public interface FacebookListener {
	public void onFailed(int code, String msg);
}
