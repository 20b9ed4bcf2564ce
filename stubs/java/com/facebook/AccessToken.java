// Stand-in for the Facebook SDK's AccessToken: the signed-in user, set only by a test or a login result.
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final String userId;

	/**
	 * Takes only a user id; the Facebook SDK's constructor also needs the token string and app id.
	 */
	public AccessToken(String userId) {
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() { return current; }
	public static void setCurrentAccessToken(AccessToken t) { current = t; }
	public String getUserId() { return userId; }
	public String toString() { return "AccessToken{userId=" + userId + "}"; }
}
