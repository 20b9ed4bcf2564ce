// Stand-in for the Facebook SDK's AppInviteContent: holds an app invite.
package com.facebook.share.model;

public class AppInviteContent {
	private String applinkUrl, previewImageUrl;

	public String toString() { return "AppInviteContent{link=" + applinkUrl + ", image=" + previewImageUrl + "}"; }

	public static class Builder {
		private final AppInviteContent c = new AppInviteContent();

		public Builder setApplinkUrl(String s) { c.applinkUrl = s; return this; }
		public Builder setPreviewImageUrl(String s) { c.previewImageUrl = s; return this; }
		public AppInviteContent build() { return c; }
	}
}
