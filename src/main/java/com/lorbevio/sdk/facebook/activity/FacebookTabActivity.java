/*
 * Hosts the share and invite screens as two tabs, each its own activity started by intent, with a
 * close button that finishes the host. It initialises the universal image loader with default
 * settings before the tabs load any images. It picks the portrait layout when the stored
 * gamesensor value is 1. AnimateFirstDisplayListener is the loader callback that fades each image
 * in on its first display only.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Facebook screen with two tabs: share (FacebookShareActivity) and invite (FacebookInviteActivity).
 */
public class FacebookTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// This call has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (PreferenceUtil.getInt(this, "gamesensor") == 1) {
			setContentView(R.layout.pop_fb_tab_dialog_portrait);
		} else {
			setContentView(R.layout.pop_fb_tab_dialog);
		}
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("share").setIndicator("Share")
				.setContent(new Intent(this, FacebookShareActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("invite").setIndicator("Invite")
				.setContent(new Intent(this, FacebookInviteActivity.class)));
		ImageButton close = (ImageButton) findViewById(R.id.fb_tab_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fades an image in the first time its URI is shown.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by every listener instance, so each URI fades only the first time in
		 * the process, and the list only grows.
		 */
		private static final List<String> shownUris = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView && !shownUris.contains(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				shownUris.add(imageUri);
			}
		}
	}
}
