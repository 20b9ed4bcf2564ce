/*
 * Shows a searchable list of FAQ titles parsed from the stored faq_cumstomer_service_articles
 * JSON. getDataList fills faqList with the parsed entries and mApiArray with their titles. The
 * text watcher rebuilds mApiArray from faqList on every edit, and an item click finds the entry by
 * title and opens ShowFAQActivity with its content. A contact button, shown only when the static
 * contactusFlag is true, opens the AIHelp conversation and closes this screen.
 */
package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceMainActivity extends Activity {

	private ListView mApiListView;
	private ArrayList<String> mApiArray;
	private ImageButton onbackBtn;
	private EditText searchFaqCentertext;
	private String searchText;
	private TextView helpTitle;
	private Button faqContactusBtn;

	/**
	 * Static and read once per onCreate; CustomServiceActivity.getData sets it to true when it
	 * places a menu entry with url 2.
	 */
	private static boolean contactusFlag=false;
	
	/**
	 * Parsed entries with title and content; it stays null if parsing fails, which the search and
	 * click code check for.
	 */
	private List<Map<String, Object>> faqList;

	private String articles;
	private TextView showFaqTitle;

	/**
	 * mApiListView and mApiArray must already exist. The adapter is bound first and then notified
	 * after the titles are added. If parsing fails, no click listener is set and the list stays
	 * empty.
	 */
	private void getDataList() {

		Adapter adapter = new Adapter(this, mApiArray);
		mApiListView.setAdapter(adapter);
		articles = PreferenceUtil.getString(this, "faq_cumstomer_service_articles");
		Log.d("SDK", "searchfaq-map:" + articles);
		try {

			JSONObject json = new JSONObject(articles);

			// Each entry must have a title and content, because both are read with toString.
			faqList = StringUtil.stringToMap(json.optString("articles"));

			if (faqList != null) {
				Log.d("SDK", "searchfaq-list" + faqList.size());
				for (int i = 0; i < faqList.size(); i++) {
					Log.d("SDK", "searchfaq-list" + i + ":"
							+ faqList.get(i).get("title"));
					mApiArray.add(faqList.get(i).get("title").toString());
				}
			}
			mApiListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Log.d("SDK", "showFAQ-string:" + position);
							// Matches by title rather than by position because mApiArray may hold
							// a filtered subset; with duplicate titles the first entry wins.
							if (faqList != null && faqList.size() > 0) {
								for (int j = 0; j < faqList.size(); j++) {
									if (faqList.get(j).get("title").toString().equals(mApiArray.get(position))) {
										// Hands the content and title to ShowFAQActivity.init
										// before the activity is started.
										ShowFAQActivity.init(
												faqList.get(j).get("content")
														.toString(), faqList
														.get(j).get("title")
														.toString());
										Intent i = new Intent(
												CustomServiceMainActivity.this,
												ShowFAQActivity.class);
										startActivity(i);
										break;
									}
								}
							}
						}

					});
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void setContactusFlag(boolean f){
		contactusFlag=f;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_custom_service_activity_main);
		showFaqTitle = (TextView) findViewById(R.id.show_faq_title);
		searchFaqCentertext = (EditText) findViewById(R.id.search_faq_center_text);
		helpTitle = (TextView) findViewById(R.id.help_title);
		faqContactusBtn = (Button) findViewById(R.id.faqContactusBtn);

		// Only zh_CN, ru and ar replace the layout's texts; other languages keep them.
		if ("zh_CN".equals(PopApi.getPopLanguage())) {
			showFaqTitle.setText(R.string.show_faq_cn);
			searchFaqCentertext.setHint(R.string.search_question_cn);
			helpTitle.setText(R.string.center_help_cn);
			faqContactusBtn.setText(R.string.contact_us_cn);
		} else if ("ru".equals(PopApi.getPopLanguage())) {
			showFaqTitle.setText(R.string.show_faq_ru);
			searchFaqCentertext.setHint(R.string.search_question_ru);
			helpTitle.setText(R.string.center_help_ru);
			faqContactusBtn.setText(R.string.contact_us_ru);
		} else if ("ar".equals(PopApi.getPopLanguage())) {
			showFaqTitle.setText(R.string.show_faq_ar);
			searchFaqCentertext.setHint(R.string.search_question_ar);
			helpTitle.setText(R.string.center_help_ar);
			faqContactusBtn.setText(R.string.contact_us_ar);
		}

		// Captured after the language branch, so the hint restored later is the localized one.
		final CharSequence searchHint = searchFaqCentertext.getHint();

		onbackBtn = (ImageButton) findViewById(R.id.onbackBtn);
		onbackBtn.setBackgroundColor(Color.TRANSPARENT);
		onbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mApiListView = (ListView) findViewById(R.id.api_list_view);
		// Must exist before getDataList, which binds it to the adapter and appends titles to it.
		mApiArray = new ArrayList<String>();

		getDataList();
		// 搜索按钮

		searchFaqCentertext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change, gained or lost, puts back the hint that the watcher below
				// clears on every edit.
				searchFaqCentertext.setHint(searchHint);
			}
		});

		searchFaqCentertext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (searchFaqCentertext.getText().toString() != null) {
					searchFaqCentertext.setHint("");
					Log.d("SDK", "18");
					// Search is a case-insensitive substring match on titles, so empty text
					// matches every title and restores the full list. Example: "pay" matches
					// "Payment issues".
					searchText = searchFaqCentertext.getText().toString()
							.toLowerCase();

					mApiArray.clear();
					for (int i = 0; faqList != null && i < faqList.size(); i++) {
						if (faqList.get(i).get("title").toString()
								.toLowerCase().contains(searchText)) {
							Log.d("SDK",
									"searchfaq-list" + i + ":"
											+ faqList.get(i).get("title"));

							mApiArray
									.add(faqList.get(i).get("title").toString());
						}
					}

					// A new adapter is set on each edit; the item click listener from getDataList
					// stays in place and reads the refreshed mApiArray.
					Adapter adapter = new Adapter(CustomServiceMainActivity.this,mApiArray);
					mApiListView.setAdapter(adapter);

				} else {
					searchFaqCentertext.setHint(searchHint);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Replaces the back listener set earlier; both finish the activity, and this one also
		// logs.
		onbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("SDK", "close kefu back");
				finish();
			}
		});
		
		if (contactusFlag) {
			faqContactusBtn.setVisibility(View.VISIBLE);
		} else {
			faqContactusBtn.setVisibility(View.GONE);
		}

		// Opens the conversation without changing the stored prompt flag, then finishes this
		// screen.
		faqContactusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AIHelp.clickShow(CustomServiceMainActivity.this);
				CustomServiceMainActivity.this.finish();
			}
		});

	}

}
