// Stand-in for the Facebook SDK's ShareLinkContent: holds a link share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private String title, description;
	private Uri imageUrl, contentUrl;

	public String toString() { return "ShareLinkContent{url=" + contentUrl + ", image=" + imageUrl + ", title=" + title + ", description=" + description + "}"; }

	public static class Builder {
		private final ShareLinkContent c = new ShareLinkContent();

		public Builder setContentTitle(String s) { c.title = s; return this; }
		public Builder setContentDescription(String s) { c.description = s; return this; }
		public Builder setImageUrl(Uri u) { c.imageUrl = u; return this; }
		public Builder setContentUrl(Uri u) { c.contentUrl = u; return this; }
		public ShareLinkContent build() { return c; }
	}
}
