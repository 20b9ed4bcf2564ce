/*
 * Shows the title and content that the static init stores; onCreate reads those statics, so init
 * must run before the activity starts. A recreated screen shows whatever init set last, and
 * without any init call both texts are null.
 */
package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorbevio.sdk.R;

/**
 * Shows one FAQ article; init sets its title and content before the screen starts.
 */
public class ShowFAQActivity extends Activity {

	private static String content;
	private static String title;

	public static void init(String content, String title) {
		ShowFAQActivity.content = content;
		ShowFAQActivity.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_custom_show_faq);
		((TextView) findViewById(R.id.faq_title)).setText(title);
		((TextView) findViewById(R.id.show_faq)).setText(content);
		ImageButton back = (ImageButton) findViewById(R.id.onshow_faq_back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
