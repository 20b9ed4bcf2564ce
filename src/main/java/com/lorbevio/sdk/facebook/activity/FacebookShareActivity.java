/*
 * Shows the share panel of a Facebook dialog layout and posts a link share through ShareDialog,
 * reporting a successful share to PopApi. onCreate picks the layout by the "gamesensor"
 * preference, shows only the invite/share section and loads the logo. It then creates the
 * ShareDialog, registers its callback on the CallbackManager and wires the button. A click builds
 * the link content from the stored url, image, title and description and opens the dialog. The
 * result arrives in onActivityResult and is passed to the CallbackManager, which invokes the
 * success, cancel or error handler.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

public class FacebookShareActivity extends Activity {
	
	//fb分享回调管理类,即分享成功或者失败的回调处理类
	private CallbackManager callbackManager = CallbackManager.Factory
			.create();
	
	private LinearLayout  facebookLikeLinearLayout;
	private LinearLayout  facebookInviteShareLinearLayout;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	
	/**
	 * Static and shared across instances; it is set true only after a successful share and is not
	 * stored, so it resets with the process. The button is gated by the facebookShareSocailGet
	 * preference, which this class reads but never writes.
	 */
	private static boolean RewardToReceiveSuccessFlag = false;
	
	private ImageView shareLayoutImageview;
	private Button facebookShareButton;
	/**
	 * Created and given its callback in onCreate, before the click listener is attached.
	 */
	private ShareDialog shareDialog;

	public static boolean isRewardToReceiveSuccessFlag() {
		return RewardToReceiveSuccessFlag;
	}

	public static void setRewardToReceiveSuccessFlag(
			boolean rewardToReceiveSuccessFlag) {
		RewardToReceiveSuccessFlag = rewardToReceiveSuccessFlag;
	}
	
	/**
	 * 处理fb返回的结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calls super first, then lets the CallbackManager route the result to the ShareDialog
		// callback; flag reports whether the manager handled the request code.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("SDK", "FacebookShareActivity-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		if (callbackManager != null) {
   
			boolean flag = callbackManager.onActivityResult(requestCode,
					resultCode, data);
			Log.d("SDK", "FacebookShareActivity-onActivityResult-flag:"+flag);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("SDK", "FacebookShareActivity-onCreate");
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		
		// A stored value of 1 selects the portrait layout; other values select the default one.
		if(PreferenceUtil.getInt(this, "gamesensor")==1){
			setContentView(R.layout.pop_fblike_dialog_portrait);
		}else{
			setContentView(R.layout.pop_fblike_dialog);
		}
		
		shareLayoutImageview = (ImageView)findViewById(R.id.like_share_invite_layout_imageview);
		facebookShareButton = (Button)findViewById(R.id.facebook_invite_share_button);
		facebookLikeLinearLayout = (LinearLayout)findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout = (LinearLayout)findViewById(R.id.facebook_invite_share_linearLayout);
		
		//分享-显示
		facebookLikeLinearLayout.setVisibility(View.GONE);
		facebookInviteShareLinearLayout.setVisibility(View.VISIBLE);
		
		// Same options as the invite screen: the stub drawable for loading, empty and failed
		// loads, memory and disk caching, and square corners from a radius of 0.
		options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.stub)
						.showImageForEmptyUri(R.drawable.stub)
						.showImageOnFail(R.drawable.stub)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(0))
						.build();	
		ImageLoader.getInstance().displayImage(
				PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeSharelogo"),
				shareLayoutImageview, options,
				animateFirstListener);
		
		// Sets the unclaimed button text; the share screen passes 2 as the last argument where the
		// invite screen passes 3.
		FontAndLangSetUtil.faceookLanguage(facebookShareButton,false,2);
		shareDialog=new ShareDialog(this);
		// Cancel and error are only logged; nothing is reported and the button stays usable.
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onCancel() {
						Log.d("SDK", "FacebookShareActivity-onCancel");
					}
		
					@Override
					public void onError(FacebookException error) {
						Log.d("SDK", "FacebookShareActivity-onError-error:"+error.getMessage());
					}
		
					@Override
					public void onSuccess(Sharer.Result result) {
						// Any success counts here, with no check of the returned post id; the
						// button text is switched before the report.
						Log.d("SDK", "FacebookShareActivity-onSuccess-result:"+result.getPostId());
						FontAndLangSetUtil.faceookLanguage(facebookShareButton,true,2);
						if (FacebookShareActivity.this != null) {
							// Reports social type "2" with the stored server and role ids, then
							// sets the static flag.
							PopApi.sharedInstance().facebookSocailSuccess(FacebookShareActivity.this,
									PreferenceUtil.getString(FacebookShareActivity.this, "userOnlineServerId"),
									"2", 
									PreferenceUtil.getString(FacebookShareActivity.this, "userOnlineRoleId"));
									RewardToReceiveSuccessFlag=true;
						}
					}
		
				});
		
		
		facebookShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//被奖励，所以不能再次领取
				
				Log.d("SDK", "share------RewardToReceiveSuccessFlag:"+PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet"));
				// Once facebookShareSocailGet is set, the click does nothing.
				if(!PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet")){
					ShareLinkContent linkContent=null;
					// When ShareDialog cannot show link content, the click is ignored without any
					// message.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						Log.d("SDK", "FacebookShareActivity-show:");
						String shareurl=PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeShareurl");
						String shareimage=PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeShareimage");
						String sharetitle=PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeSharetitle");
						String sharecontent=PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeSharecontent");	
						// Image and url must both be non-null and non-empty, or no dialog opens.
						// Title and description are not checked and may be null or empty.
						if(shareimage!=null && !"".equals(shareimage) && shareurl!=null && !"".equals(shareurl)){
							linkContent = new ShareLinkContent.Builder()					
									.setContentTitle(sharetitle)
									.setContentDescription(sharecontent)
									.setImageUrl(Uri.parse(shareimage))
									.setContentUrl(Uri.parse(shareurl))
									.build();
							 // The result returns through onActivityResult to the callback
							 // registered above.
							 shareDialog.show(linkContent);	
						}
					}
				}
			}
		});
		
		
		Log.d("SDK", "share-init-RewardToReceiveSuccessFlag:"+PreferenceUtil.getBoolean(this,"facebookShareSocailGet"));
		// Shows the claimed button text on open when the share was already claimed.
		if(PreferenceUtil.getBoolean(this,"facebookShareSocailGet"))	{	
			FontAndLangSetUtil.faceookLanguage(facebookShareButton,true,2);
		}
	}

}
