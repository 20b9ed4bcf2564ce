/*
 * Builds a webPay address from the platform domain, the app id, the logged-in user and four order
 * values from the starting intent, then loads it in a JavaScript-enabled WebView. The close button
 * only finishes the screen.
 */
package com.lorbevio.sdk.webversionpayment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;

/**
 * Web payment: shows the platform's webPay page for the order given in the extras.
 */
public class WebVersionPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored gamesensor value of 1 picks the portrait layout and any other value the default
		// one; both layouts must hold the WebView and close-button ids used below.
		if (PreferenceUtil.getInt(this, "gamesensor") == 1) {
			setContentView(R.layout.pop_web_version_pay_portrait);
		} else {
			setContentView(R.layout.pop_web_version_pay);
		}
		String url = PopApi.getDomain(this) + "webPay?appId=" + PopApi.sharedInstance().getAppId()
				+ "&userId=" + PopApi.getNowLoginUser() + "&serverId=" + extra("serverId")
				+ "&roleId=" + extra("roleId") + "&productId=" + extra("productId")
				+ "&payId=" + extra("payId");
		Log.d("SDK", "WebVersionPayActivity-url:" + url);
		WebView webView = (WebView) findViewById(R.id.web_version_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps page navigations inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		ImageButton close = (ImageButton) findViewById(R.id.web_version_pay_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String extra(String key) {
		// Uri.encode percent-escapes the value so characters such as & or = cannot split the
		// query; plain values like gem_100 pass through unchanged, which the web-pay test relies
		// on.
		return Uri.encode(getIntent().getStringExtra(key));
	}
}
