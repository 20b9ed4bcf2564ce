/*
 * Only PopApi.initLogin fires it, and only when a user was logged in.
 */
package com.lorbevio.sdk;

/**
 * Told by PopApi when the logged-in account is logged out.
 */
public interface CloseListener {
	public void onClose();
}
