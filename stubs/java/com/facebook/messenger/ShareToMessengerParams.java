// Stand-in for the Facebook SDK's ShareToMessengerParams: holds what goes to Messenger.
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {
	private Uri uri;
	private String mimeType, metaData;

	public static Builder newBuilder(Uri uri, String mimeType) {
		Builder b = new Builder();
		b.p.uri = uri;
		b.p.mimeType = mimeType;
		return b;
	}

	public String toString() { return "ShareToMessengerParams{uri=" + uri + ", mimeType=" + mimeType + ", metaData=" + metaData + "}"; }

	public static class Builder {
		private final ShareToMessengerParams p = new ShareToMessengerParams();

		public Builder setMetaData(String s) { p.metaData = s; return this; }
		public ShareToMessengerParams build() { return p; }
	}
}
