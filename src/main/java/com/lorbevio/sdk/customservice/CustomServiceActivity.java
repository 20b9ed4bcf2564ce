/*
 * Shows a support menu built from a JSON string stored under pop_cumstomer_service_news: getData
 * orders its entries by their sort field into mData, and MyAdapter draws one row per entry with a
 * remote icon, a title and a button. Each button passes the entry's url to showInfo, where "1"
 * opens the FAQ screen, "2" opens the AIHelp conversation, and any other value is opened as a
 * Facebook or web link. The stored boolean huanxinprompt and the static aiHelpListener are shared
 * with callers of openKefu and setKefuPrompt, and the flag picks the button image of the "2" row.
 * With no entries the activity shows a network error toast and finishes.
 */
package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.aihelp.AIHelpListener;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceActivity extends Activity {
	/**
	 * Built in onCreate before the adapter is attached; loading, empty-uri and failed loads all
	 * show the stub drawable.
	 */
	private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	
	/**
	 * Rows in display order, each with the keys pic, title and info; getView calls toString on all
	 * three, so none may be null.
	 */
	private List<Map<String, Object>> mData;	
	
	// 关闭按钮
	private ImageButton serviceCustomerDialogClose;

	/**
	 * The title layout, whose background follows the language.
	 */
	private LinearLayout csTillayout;
	
	/**
	 * Static, so one listener is shared by every instance and by the static helpers; a later set
	 * replaces the earlier one, and null turns notification off.
	 */
	private static AIHelpListener aiHelpListener;
	
	/**
	 * Clears the stored prompt flag and opens the conversation without notifying aiHelpListener,
	 * unlike the "2" branch of showInfo.
	 */
	public static void openKefu(Activity a){
		PreferenceUtil.pubBoolean(a, "huanxinprompt", false);
		AIHelp.clickShow(a);
	}
	public static void setAiHelpListener(AIHelpListener listener){
		aiHelpListener=listener;
	}
	/**
	 * The listener receives hide(true) whatever b is, and it is called before the flag is stored.
	 */
	public static void setKefuPrompt(Context c,boolean b){
		if(aiHelpListener!=null){
			aiHelpListener.hide(true);
		}
		PreferenceUtil.pubBoolean(c, "huanxinprompt", b);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PopApi.kefuWelcome(this);
		PopApi.searchfaq(this);
		// Reconfigures the shared ImageLoader singleton each time the activity is created; LIFO
		// makes the most recently requested icons load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	            .threadPriority(Thread.NORM_PRIORITY - 2)
	            .denyCacheImageMultipleSizesInMemory()
	            .discCacheFileNameGenerator(new Md5FileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .writeDebugLogs()
	            .build();
	    // Initialize ImageLoader with configuration.
	    ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.stub) // resource or drawable
        .showImageForEmptyUri(R.drawable.stub) // resource or drawable
        .showImageOnFail(R.drawable.stub) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
		
		
		// Must be filled before the adapter draws anything, because MyAdapter reads mData for both
		// its count and its rows.
		mData = getData();
		MyAdapter adapter=new MyAdapter(this);
		
		if (mData != null && mData.size() > 0) {
			// A stored gamesensor of 1 selects the portrait layouts for the dialog and its rows;
			// any other value uses the default ones.
			if(PreferenceUtil.getInt(this, "gamesensor")==1){
				setContentView(R.layout.pop_custom_service_dialog_portrait);
				adapter.setGamesensor(1);
			}else{
				setContentView(R.layout.pop_custom_service_dialog);
				adapter.setGamesensor(0);
			}
			
			csTillayout=(LinearLayout) this.findViewById(R.id.cs_tillayout);
			// Only zh_CN, ru and ar get a localized title background; other languages keep the one
			// from the layout.
			if("zh_CN".equals(PopApi.getPopLanguage())){
				csTillayout.setBackgroundResource(R.drawable.cs_til_cn);
			}else if("ru".equals(PopApi.getPopLanguage())){
				csTillayout.setBackgroundResource(R.drawable.cs_til_ru);
			}else if("ar".equals(PopApi.getPopLanguage())){
				csTillayout.setBackgroundResource(R.drawable.cs_til_ar);
			}
			
			ListView listview = (ListView) findViewById(R.id.pop_service_customer_listView);
			listview.setAdapter(adapter);
			
			// 关闭功能
			serviceCustomerDialogClose = (ImageButton) findViewById(R.id.pop_service_customer_dialog_close);
			serviceCustomerDialogClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
		} else {
			// An empty list covers a missing or unparsable stored string, a null parsed list, and
			// data whose sort values all fall outside the ranges getData accepts.
			UiUtil.showToast(this,
					FontAndLangSetUtil.errorNetWork(5, true));
			PopApi.sharedInstance().searchLorbevioNews(this);
			this.finish();
		}

	}

	/**
	 * 处理点击弹出信息		
	 */
	public void showInfo(final String url) {
		Log.d("SDK", "showInfo-url:"+url);
		// The url value chooses the action: "1" and "2" are fixed codes, and anything else is
		// treated as a link.
		if("1".equals(url)){
			Intent i=new Intent(this,CustomServiceMainActivity.class);
			this.startActivity(i);
		}else if ("2".equals(url)) {
			// Clearing the flag first means that later redraws of the adapter show the plain icon
			// for this row.
			PreferenceUtil.pubBoolean(this,"huanxinprompt", false);
			if(aiHelpListener!=null){
				aiHelpListener.hide(true);
			}
			AIHelp.clickShow(this);
			
		} else {
			// Any value containing "facebook" anywhere goes to Facebook.openFacebook; every other
			// link opens through ViewUtil.OpenUrl.
			if(url.contains("facebook")){
				Facebook.openFacebook(this, url);
			}else{
				// Button clicks already run on the UI thread, where runOnUiThread runs the task at
				// once.
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ViewUtil.OpenUrl(CustomServiceActivity.this, url);
					}
				});
			}
		}
	}

	/*
	 * 获取数据
	 */
	private List<Map<String, Object>> getData() {
		Log.d("SDK", "XXXXXXXXXXXXXXXXXXXXXXXXXX");
		// A null or empty stored string skips parsing and returns an empty list.
		String cumstomerMess = PreferenceUtil.getString(this, "pop_cumstomer_service_news");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (cumstomerMess != null && !"".equals(cumstomerMess)) {
			try {
				JSONObject json = new JSONObject(cumstomerMess);

				// Each element is expected to carry sort, logo, content and url. sort must parse
				// as an integer, and only JSONException is caught here, not a
				// NumberFormatException from parseInt.
				List<Map<String, Object>> datalist = StringUtil
						.stringToMap(json.optString("data"));
				Log.d("SDK", "data:"+json.optString("data")+"LIST:"+datalist);
				if (datalist != null) {
					// First pass: for each i from 0 to size-1, the first entry whose sort equals i
					// is appended, so ranks with no entry are skipped and duplicate sorts keep
					// only the lowest index. Example: with sorts 2, 0, 4, this pass yields the
					// sort 0 entry, then the sort 2 entry.
					for (int i = 0; i < datalist.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < datalist.size(); j++) {
							if(i==Integer.parseInt(datalist.get(j).get("sort").toString())){
								map.put("pic", datalist.get(j).get("logo"));
								map.put("title", datalist.get(j).get("content"));
								map.put("info", datalist.get(j).get("url"));
								if("1".equals(datalist.get(j).get("url"))){
									Log.d("SDK", "URL:1");
								}
								if("2".equals(datalist.get(j).get("url"))){
									Log.d("SDK", "URL-2:2");
									// Only an entry with url 2 and a sort below the list size
									// turns on the contact button in CustomServiceMainActivity;
									// the second pass does not set it.
									CustomServiceMainActivity.setContactusFlag(true);
								}
								list.add(map);
								break;
							}
						}
					}
				}else{
					return list;
				}
				// Second pass appends entries whose sort lies from size to 2*size-1, after all
				// first-pass rows. Continuing the example with size 3, sort 4 is found at i=1, so
				// the final order is 0, 2, 4; a sort below 0 or of 6 or more is never shown.
				for (int i = 0; i < datalist.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					for (int j = 0; j < datalist.size(); j++) {
						if((i+datalist.size())==Integer.parseInt(datalist.get(j).get("sort").toString())){
							Log.d("SDK", "LIST-i:"+(i+datalist.size())+"---j:"+j);
							map.put("pic", datalist.get(j).get("logo"));
							map.put("title", datalist.get(j).get("content"));
							map.put("info", datalist.get(j).get("url"));
							list.add(map);
							break;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 适配器类
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * 0 or 1, set in onCreate before any row is drawn; 1 picks the portrait row layout, but
		 * the Arabic layout ignores it.
		 */
		private int gamesensor;
		/**
		 * Becomes 2 once the "2" row's button is clicked and stays so for this adapter, so that
		 * row then shows the plain image even if the stored flag is true.
		 */
		private int itemClicked;
		
		public void setGamesensor(int gamesensor) {
			this.gamesensor = gamesensor;
		}

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects are exposed; rows read mData by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when there is no view to recycle; the holder kept in the tag
			// lets recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				// Arabic uses its own row layout and view ids whatever gamesensor is, and
				// right-aligns the title below.
				if("ar".equals(PopApi.getPopLanguage())){
					Log.d("SDK", "123333333333333333");
					convertView = mInflater.inflate(
							R.layout.pop_custom_service_dialog_list_ar, parent, false);
					holder.info = (ImageButton)convertView.findViewById(R.id.cs_icon_button_ar);
					holder.title = (TextView)convertView.findViewById(R.id.service_dialog_textview_ar);
					holder.pic = (ImageView)convertView.findViewById(R.id.cs_icon_imageview_ar);
				}else{
					if(gamesensor==1){
						convertView = mInflater.inflate(
								R.layout.pop_custom_service_dialog_list__portrait, parent, false);
					}else{
						convertView = mInflater.inflate(
								R.layout.pop_custom_service_dialog_list, parent, false);
					}
					holder.pic = (ImageView)convertView.findViewById(R.id.cs_icon_imageview);
					holder.title = (TextView)convertView.findViewById(R.id.service_dialog_textview);
					holder.info = (ImageButton)convertView.findViewById(R.id.cs_icon_button);
				}
				if("ar".equals(PopApi.getPopLanguage())){
					holder.title.setGravity(Gravity.RIGHT);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Only the row whose info is "2" can show a _7 button image, chosen while the stored
			// huanxinprompt flag is true and the button has not been clicked in this adapter; each
			// language has its own pair of images.
			if("2".equals(mData.get(position).get("info").toString())){
					
					ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options, animateFirstListener);
					holder.title.setText(mData.get(position).get("title").toString());
					holder.info.setTag(position);
					// Read on every draw, so a value stored by setKefuPrompt or showInfo appears
					// on the next redraw.
					boolean prompt=PreferenceUtil.getBoolean(CustomServiceActivity.this, "huanxinprompt");
					if("ru".equals(PopApi.getPopLanguage())){
						if(prompt && itemClicked!=2){
							holder.info.setBackgroundResource(R.drawable.cs_icon_7_ru);
						}else{
							holder.info.setBackgroundResource(R.drawable.cs_icon_2_ru);
						}
					}else if("ar".equals(PopApi.getPopLanguage())){
						if(prompt && itemClicked!=2){
							holder.info.setBackgroundResource(R.drawable.cs_icon_7_ar);
						}else{
							holder.info.setBackgroundResource(R.drawable.cs_icon_2_ar);
						}
					}else{
						if(prompt && itemClicked!=2){
							holder.info.setBackgroundResource(R.drawable.cs_icon_7);
						}else{
							holder.info.setBackgroundResource(R.drawable.cs_icon_2);
						}
					}
				
			}else{
				
				ImageLoader.getInstance().displayImage(mData.get(position).get("pic").toString(), holder.pic, options, animateFirstListener);
				holder.title.setText(mData.get(position).get("title").toString());
				holder.info.setTag(position);
				if("ru".equals(PopApi.getPopLanguage())){
					holder.info.setBackgroundResource(R.drawable.cs_icon_2_ru);
				}else if("ar".equals(PopApi.getPopLanguage())){
					holder.info.setBackgroundResource(R.drawable.cs_icon_2_ar);
				}else{
					holder.info.setBackgroundResource(R.drawable.cs_icon_2);
				}
			}
			
			 
			holder.info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For the "2" row, itemClicked is set and the list is redrawn before showInfo
					// runs, so the button switches to the plain image.
					if("2".equals(mData.get(position).get("info").toString())){
						itemClicked=2;
						notifyDataSetChanged();
					}
					showInfo(mData.get(position).get("info").toString());
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds one row's three views, stored by getView as that row's tag.
	 */
	public final class ViewHolder {
		public ImageView pic;
		public TextView title;
		public ImageButton info;
	}

}
