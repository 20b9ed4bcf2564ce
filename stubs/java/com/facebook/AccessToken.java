// Stand-in for the Facebook SDK's AccessToken: the signed-in user, set only by a test or a login result.
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final String token, applicationId, userId;

	public AccessToken(String token, String applicationId, String userId) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() { return current; }
	public static void setCurrentAccessToken(AccessToken t) { current = t; }
	public String getToken() { return token; }
	public String getApplicationId() { return applicationId; }
	public String getUserId() { return userId; }
	public String toString() { return "AccessToken{userId=" + userId + ", app=" + applicationId + "}"; }
}
