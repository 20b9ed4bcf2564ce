/*
 * Shows the invite panel of a Facebook dialog layout and runs an app invite from it, reporting a
 * completed invite to PopApi. onCreate picks a layout by the "gamesensor" preference and shows
 * only the invite/share section. It then loads the preview logo, wires the button and creates the
 * AppInviteDialog, whose callback is registered on the CallbackManager. A click reads the invite
 * link and image from preferences and opens the dialog through fbInvite. The dialog's result comes
 * back in onActivityResult, which hands it to the CallbackManager so the registered callback
 * fires.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

public class FacebookInviteActivity extends Activity {
	
	//fb分享回调管理类,即分享成功或者失败的回调处理类
	private CallbackManager callbackManager = CallbackManager.Factory
	.create();
	
	/**
	 * Like section of the layout, which both activities share; it is hidden in onCreate because
	 * this screen only uses facebookInviteShareLinearLayout.
	 */
	private LinearLayout  facebookLikeLinearLayout;
	private LinearLayout  facebookInviteShareLinearLayout;
	
	private DisplayImageOptions options;
	/**
	 * Passed to ImageLoader with the logo load in onCreate; its class is nested in
	 * FacebookTabActivity.
	 */
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	private ImageView inviteLayoutImageview;
	
	/**
	 * Static, so all instances share it and it outlives the activity. It is set true only in the
	 * invite success callback and changed otherwise only through setRewardToReceiveSuccessFlag. It
	 * is not stored, so it resets when the process ends. The button is gated by the
	 * facebookInviteSocailGet preference instead, which this class reads but never writes.
	 */
	private static boolean RewardToReceiveSuccessFlag = false;
	
	private Button facebookInviteButton=null;
	
	/**
	 * Facebook Invite应用好友分享
	 * @param appLinkUrl
	 * @param previewImageUrl
	 */
	private void fbInvite(String appLinkUrl,String previewImageUrl){
		
		 Log.d("SDK", "FacebookInviteActivity-fbInvite");
		
		 // If the invite dialog cannot be shown, the call does nothing: there is no fallback and
		 // no callback fires.
		 if (AppInviteDialog.canShow()) {
			 Log.d("SDK", "fbInvite2");
	         AppInviteContent content = new AppInviteContent.Builder()
	                 .setApplinkUrl(appLinkUrl)
	                 .setPreviewImageUrl(previewImageUrl)
	                 .build();
	         // Uses the dialog built in onCreate, and its result returns through onActivityResult
	         // to the callback registered there.
	         appInviteDialog.show(content);	         
	     }
	}

	/**
	 * Created in onCreate after the click listener is attached. A click can only arrive once
	 * onCreate has finished, so fbInvite finds it set.
	 */
	private AppInviteDialog appInviteDialog=null;
	public static boolean isRewardToReceiveSuccessFlag() {
		return RewardToReceiveSuccessFlag;
	}

	public static void setRewardToReceiveSuccessFlag(
			boolean rewardToReceiveSuccessFlag) {
		RewardToReceiveSuccessFlag = rewardToReceiveSuccessFlag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 
		Log.d("SDK", "FacebookInviteActivity-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		if (callbackManager != null) {
			// Routes the result to the AppInviteDialog callback registered in onCreate; flag is
			// true when the manager recognised the request code.
			boolean flag = callbackManager.onActivityResult(requestCode,
					resultCode, data);
			Log.d("SDK", "FacebookInviteActivity-onActivityResult-flag:"+flag);

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("SDK", "FacebookInviteActivity");
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		// A stored gamesensor value of 1 selects the portrait layout; any other value selects the
		// default layout.
		if(PreferenceUtil.getInt(this, "gamesensor")==1){
			setContentView(R.layout.pop_fblike_dialog_portrait);
		}else{
			setContentView(R.layout.pop_fblike_dialog);
		}
		
		inviteLayoutImageview = (ImageView)findViewById(R.id.like_share_invite_layout_imageview);
		facebookInviteButton = (Button)findViewById(R.id.facebook_invite_share_button);
		facebookLikeLinearLayout = (LinearLayout)findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout = (LinearLayout)findViewById(R.id.facebook_invite_share_linearLayout);
		
		facebookLikeLinearLayout.setVisibility(View.GONE);
		facebookInviteShareLinearLayout.setVisibility(View.VISIBLE);
		
		// Every loading state shows the stub drawable, images are cached in memory and on disk,
		// and a corner radius of 0 gives square corners.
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
				PreferenceUtil.getString(FacebookInviteActivity.this, "fbRelativeInvitelogo"), 
				inviteLayoutImageview, options,
				animateFirstListener);
		// Called with false here, and with true after a completed invite or when
		// facebookInviteSocailGet is already set, so the button text follows those two states.
		FontAndLangSetUtil.faceookLanguage(facebookInviteButton,false,3);
		facebookInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//被奖励，所以不能再次领取
				if(!PreferenceUtil.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet")){
					if (FacebookInviteActivity.this != null) {
						// Only reached while facebookInviteSocailGet is false, so a claimed invite
						// makes the button do nothing. Link and preview image are passed as
						// stored, without an empty check.
						fbInvite(PreferenceUtil.getString(FacebookInviteActivity.this, "fbRelativeInviteurl"),
								PreferenceUtil
								.getString(FacebookInviteActivity.this, "fbRelativeInviteimage"));	
					}
					
					
				}
			}
		});
		
		appInviteDialog = new AppInviteDialog(this);
		
		// Registering on the same CallbackManager that onActivityResult feeds is what connects the
		// dialog's result to these handlers. Cancel and error are only logged.
		appInviteDialog.registerCallback(callbackManager,
				new FacebookCallback<AppInviteDialog.Result>() {
					@Override
					public void onCancel() {
						Log.d("SDK", "facebookInvite-onCancel");
					}

					@Override
					public void onError(FacebookException error) {
						Log.d("SDK", "facebookInvite-onError-error:"+error.getMessage());
					}

					@Override
					public void onSuccess(AppInviteDialog.Result result) {
						
						Log.d("SDK", "facebookInvite-onSuccess-result:"+result.getData());
		                if (result.getData() != null && !"".equals(result.getData())) {
		                    // Handle successful app invites
		                    String didCompleteValue = result.getData().get("didComplete").toString();
		                    Log.d("SDK", "facebookInvite-onSuccess-result-didCompleteNumber:"+didCompleteValue);
		                    // didComplete is read as text and parsed. For example, "1" gives 1 and
		                    // counts as success, while "0" gives 0 and nothing is reported. A
		                    // non-numeric value makes parseInt throw NumberFormatException.
		                    int didCompleteNumber = Integer.parseInt(didCompleteValue);
		                    //didCompleteNumber大于等于1为邀请成功，否者为邀请失败
		                    if (didCompleteNumber >= 1) {

		                    	// Reports the invite to PopApi with social type "1" and the server
		                    	// and role ids stored in preferences, then switches the button
		                    	// text and sets the static flag.
		                    	PopApi.sharedInstance().facebookSocailSuccess(FacebookInviteActivity.this,
								PreferenceUtil.getString(FacebookInviteActivity.this, "userOnlineServerId"),
								"1", 
								PreferenceUtil.getString(FacebookInviteActivity.this, "userOnlineRoleId"));	
		                    	FontAndLangSetUtil.faceookLanguage(facebookInviteButton,true,3);
		                    	RewardToReceiveSuccessFlag=true;
		                    }
		                }
					}

				});
		
		Log.d("SDK", "invite-init-RewardToReceiveSuccessFlag:"+PreferenceUtil.getBoolean(this,"facebookInviteSocailGet"));
		
		// Reopening the screen after a claim shows the claimed button text at once, and the click
		// handler reads the same preference, so the button stays inert.
		if(PreferenceUtil.getBoolean(this,"facebookInviteSocailGet"))	{	
			FontAndLangSetUtil.faceookLanguage(facebookInviteButton,true,3);
		}
	}
}
