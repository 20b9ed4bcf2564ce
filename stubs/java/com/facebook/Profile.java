// Stand-in for the Facebook SDK's Profile: only the current profile slot.
package com.facebook;

public class Profile {
	private static Profile current;

	public static void setCurrentProfile(Profile p) { current = p; }
}
