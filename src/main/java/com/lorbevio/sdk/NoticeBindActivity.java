/*
 * Shows a full-screen pop-up that offers account binding. onCreate does all the setup once. It
 * sizes the views in code, picks text sizes from the screen density, picks strings from PopApi's
 * language and applies one asset font. Three paths close the activity: the back key, the later
 * button, and a touch outside the window, which reaches onTouchEvent. The bind-now button is the
 * only path that leads on: it starts BindAccountActivity before this screen closes.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;

/**
 * Pop-up notice that offers account binding. It finishes itself on back, on "later", on a
 * touch outside its window, or after it launches BindAccountActivity.
 */
public class NoticeBindActivity extends Activity {

	/**
	 * Views looked up in onCreate; every step after the lookups assumes each id exists in
	 * pop_activity_noticebind.
	 */
	private Button bindNow = null;
	private Button bindLater = null;
	private TextView title = null;
	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	
	/**
	 * These stay at their layout-file visibility unless the Arabic branch shows all three.
	 */
	private TextView noteiceGantanhao1 = null;
	private TextView noteiceGantanhao2 = null;
	private TextView noteiceGantanhao3 = null;

	private RelativeLayout noteiceRrelativeLayout;
	private RelativeLayout noteiceRelativelayout1;
	private RelativeLayout noteiceRelativelayout2;

	/**
	 * Finishes directly instead of calling super, so back only closes this pop-up and logs it.
	 */
	@Override
	public void onBackPressed() {
		Log.d("SDK", "onBackPressed");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); // 设置弹出框旁边屏幕可点击
		// FLAG_WATCH_OUTSIDE_TOUCH makes the window receive ACTION_OUTSIDE for touches beyond its
		// bounds, which onTouchEvent needs in order to close the pop-up.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_activity_noticebind);

		// Registers this instance in the list held by PopApi's shared instance; this runs on every
		// onCreate, so a recreated activity is added again.
		PopApi.sharedInstance().getActivityList().add(this);

		noteiceRrelativeLayout = (RelativeLayout) findViewById(R.id.noteice_relativeLayout);
		bindNow = (Button) findViewById(R.id.bindNowBtn);
		bindLater = (Button) findViewById(R.id.bindLaterBtn);
		title = (TextView) findViewById(R.id.noteice_title);
		text1 = (TextView) findViewById(R.id.notice_text1);
		text2 = (TextView) findViewById(R.id.notice_text2);
		text3 = (TextView) findViewById(R.id.notice_text3);
		
		noteiceGantanhao1 = (TextView) findViewById(R.id.noteice_gantanhao1);
		noteiceGantanhao2 = (TextView) findViewById(R.id.noteice_gantanhao2);
		noteiceGantanhao3 = (TextView) findViewById(R.id.noteice_gantanhao3);

		noteiceRelativelayout1 = (RelativeLayout) findViewById(R.id.notice_relativelayout1);
		noteiceRelativelayout2 = (RelativeLayout) findViewById(R.id.notice_relativelayout2);

		// LinearLayout params mean the code expects this container's parent to be a LinearLayout.
		// The fixed 50 dip height overrides WRAP_CONTENT, with 4 dip margins on left, top and
		// right.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		int barHeight = DensityUtil.dip2px(NoticeBindActivity.this, 50);
		params.height = barHeight;
		int barMargin = DensityUtil.dip2px(NoticeBindActivity.this, 4);
		params.setMargins(barMargin, barMargin, barMargin, 0);
		noteiceRrelativeLayout.setLayoutParams(params);

		// RelativeLayout params, so the title's parent is expected to be a RelativeLayout; only a
		// 4 dip left margin is set.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int titleMargin = DensityUtil.dip2px(NoticeBindActivity.this, 4);
		titleParams.setMargins(titleMargin, 0, 0, 0);
		title.setLayoutParams(titleParams);

		// First text row: fixed 22 dip high, 18 dip from the left and 15 dip from top and right.
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int text1Height = DensityUtil.dip2px(NoticeBindActivity.this, 22);
		params1.height = text1Height;
		int marginText1 = DensityUtil.dip2px(NoticeBindActivity.this, 18);
		int marginText2 = DensityUtil.dip2px(NoticeBindActivity.this, 15);
		params1.setMargins(marginText1, marginText2, marginText2, 0);
		noteiceRelativelayout1.setLayoutParams(params1);

		// Fresh wrap-content params drop any rules or margins text1 had in the layout file.
		RelativeLayout.LayoutParams text1Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text1.setLayoutParams(text1Params);

		// Unlike text1, text2 gets LinearLayout params: 22 dip high with an 8 dip top gap.
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int text2Height = DensityUtil.dip2px(NoticeBindActivity.this, 22);
		params2.height = text2Height;
		int text2MarginTop = DensityUtil.dip2px(NoticeBindActivity.this, 8);
		params2.setMargins(0, text2MarginTop, 0, 0);
		text2.setLayoutParams(params2);


		// Applied to the second row container, not to text3 itself: 22 dip high, 20 dip sides, 24
		// dip top.
		LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int text3Height = DensityUtil.dip2px(NoticeBindActivity.this, 22);
		params4.height = text3Height;
		int textMarginSide = DensityUtil.dip2px(NoticeBindActivity.this, 20);
		int textMarginTop = DensityUtil.dip2px(NoticeBindActivity.this, 24);
		
		params4.setMargins(textMarginSide, textMarginTop, textMarginSide, 0);
		noteiceRelativelayout2.setLayoutParams(params4);

		// Both buttons are 30 dip high with 5 dip padding, 15 dip above and 25 dip below; only
		// bindLater also gets a 15 dip left margin.
		LayoutParams bindNowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int btnHeight = DensityUtil.dip2px(NoticeBindActivity.this, 30);
		bindNowParams.height = btnHeight;
		int btnMargin = DensityUtil.dip2px(NoticeBindActivity.this, 15);
		int btnMarginBottom = DensityUtil.dip2px(NoticeBindActivity.this, 25);
		bindNowParams.setMargins(0, btnMargin, 0, btnMarginBottom);
		bindNow.setLayoutParams(bindNowParams);
		int btnPadding = DensityUtil.dip2px(NoticeBindActivity.this, 5);
		bindNow.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);

		LayoutParams bindLaterParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int btnHeight2 = DensityUtil.dip2px(NoticeBindActivity.this, 30);
		bindLaterParams.height = btnHeight2;
		int btnMargin2 = DensityUtil.dip2px(NoticeBindActivity.this, 15);
		int btnMarginBottom2 = DensityUtil.dip2px(NoticeBindActivity.this, 25);
		bindLaterParams.setMargins(btnMargin2, btnMargin2, 0, btnMarginBottom2);
		bindLater.setLayoutParams(bindLaterParams);
		int btnPadding2 = DensityUtil.dip2px(NoticeBindActivity.this, 5);
		bindLater.setPadding(btnPadding2, btnPadding2, btnPadding2, btnPadding2);

		// Smallest width matters only in the 241 to 320 dpi band, where it chooses between two
		// size sets.
		int swDp = getResources().getConfiguration().smallestScreenWidthDp;
		Log.d("SDK", "smallest width : " + swDp);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDPI = dm.densityDpi;
		Log.d("SDK", " densityDPI=" + densityDPI);

		// setTextSize(float) reads its argument as sp, so each dip2px result is used as an sp
		// size, and denser bands pass smaller inputs. A device below 120 dpi matches no band and
		// keeps its layout-file sizes. Example: 420 dpi falls in the 321 to 480 band, so every
		// view gets dip2px(this, 3).
		if (densityDPI >= 120 && densityDPI <= 160) {
			title.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 12));
			text1.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 10));
			text2.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 10));
			text3.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 10));
			bindNow.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 10));
			bindLater.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this,
					10));
		} else if (densityDPI > 160 && densityDPI <= 240) {
			title.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 9));
			text1.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 8));
			text2.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 8));
			text3.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 8));
			bindNow.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 9));
			bindLater.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 9));
		} else if (densityDPI > 240 && densityDPI <= 320) {
			// At 320 dpi with a smallest width of 600, the second set applies: the title gets
			// dip2px(this, 5) and the other five views dip2px(this, 4). At 540 or less the inputs
			// are 7 and 6.
			if (swDp <= 540) {
				title.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 7));
				text1.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 6));
				text2.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 6));
				text3.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 6));
				bindNow.setTextSize(DensityUtil.dip2px(
						NoticeBindActivity.this, 6));
				bindLater.setTextSize(DensityUtil.dip2px(
						NoticeBindActivity.this, 6));
			} else if (swDp > 540) {
				title.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 5));
				text1.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 4));
				text2.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 4));
				text3.setTextSize(DensityUtil
						.dip2px(NoticeBindActivity.this, 4));
				bindNow.setTextSize(DensityUtil.dip2px(
						NoticeBindActivity.this, 4));
				bindLater.setTextSize(DensityUtil.dip2px(
						NoticeBindActivity.this, 4));
			}
		} else if (densityDPI > 320 && densityDPI <= 480) {
			title.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text1.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text2.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text3.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
		} else if (densityDPI > 480 && densityDPI <= 640) {
			// Same input of 3 as the 321 to 480 band, and the band above 640 repeats it once more.
			title.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text1.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text2.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text3.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
		} else if (densityDPI > 640) {
			title.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text1.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text2.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			text3.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(NoticeBindActivity.this, 3));
		}

		// Only Russian and Arabic replace strings; any other language, null included, keeps the
		// layout-file text.
		if ("ru".equals(PopApi.getPopLanguage())) {
			title.setText(R.string.notice_title_ru);
			text1.setText(R.string.notice_text1_ru);
			text2.setText(R.string.notice_text2_ru);
			text3.setText(R.string.notice_text3_ru);
			bindNow.setText(R.string.notice_bind_now_ru);
			bindLater.setText(R.string.notice_bind_later_ru);
		} else if ("ar".equals(PopApi.getPopLanguage())) {
			// This branch runs after the density block, so its fixed sp sizes replace the density
			// sizes for title, text1 and text3. text2 is hidden, and the two buttons keep their
			// density sizes.
			title.setText(R.string.notice_title_ar);
			text1.setText(R.string.notice_text1_ar);
			text2.setVisibility(View.GONE);
			noteiceGantanhao1.setVisibility(View.VISIBLE);
			noteiceGantanhao2.setVisibility(View.VISIBLE);
			noteiceGantanhao3.setVisibility(View.VISIBLE);
			
			text3.setText(R.string.notice_text3_ar);
			noteiceRelativelayout1.setGravity(Gravity.LEFT);
			noteiceRelativelayout2.setGravity(Gravity.LEFT);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			bindNow.setText(R.string.notice_bind_now_ar);
			bindLater.setText(R.string.notice_bind_later_ar);
		}
		// One font serves every language; Typeface.createFromAsset throws a RuntimeException if
		// that asset cannot be loaded, which aborts onCreate.
		Typeface font = Typeface.createFromAsset(getAssets(),
				FontAndLangSetUtil.getFont());
		title.setTypeface(font);
		text1.setTypeface(font);
		text2.setTypeface(font);
		text3.setTypeface(font);
		bindNow.setTypeface(font);
		bindLater.setTypeface(font);

		bindNow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// startActivity runs while this activity is still alive; finish then removes the
				// pop-up, so backing out of the bind screen does not return here.
				Intent intent = new Intent(NoticeBindActivity.this,
						BindAccountActivity.class);
				startActivity(intent);
				finish();
			}
		});
		bindLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Returns true for ACTION_OUTSIDE after finishing, which consumes the event; any other action
	 * gets the default Activity handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isOnTouchEvent = true;
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
		} else {
			isOnTouchEvent = super.onTouchEvent(event);
		}
		return isOnTouchEvent;
	}
}
