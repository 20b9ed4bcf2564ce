/*
 * Wraps the Facebook SDK for login, link sharing, invites, Messenger sharing and social reward
 * queries, all through static state. init must run first with an Activity. It starts the SDK, logs
 * the signing key hashes, and builds one CallbackManager that the login, invite and share
 * callbacks all share, plus the invite and share dialogs. The host Activity must pass its results
 * to onActivityResult, or those callbacks never fire. login and the share methods store their
 * listeners in static fields, which the callbacks registered in init read later, and a successful
 * login hands the Facebook user id to PopApi.otherLoginPlat.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.LoginAuthorizationType;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.lorbevio.sdk.BindListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class Facebook {

    /**
     * Set by facebookMessenger from the launching intent's action and read right after to pick the
     * Messenger call.
     */
    private static boolean mPicking;
    /**
     * Cached LoginManager singleton, filled lazily by getLoginManager.
     */
    private static LoginManager loginManager;
    /**
     * Created in init and shared by the login, invite and share callbacks; it stays null until
     * init runs, so onActivityResult drops any result that arrives before that.
     */
    private static CallbackManager callbackManager;
    /**
     * Set by each login call and read later by the login success callback registered in init; a
     * later login call replaces the earlier values.
     */
    private static PopApi.LoginListener listener;
    private static AppInviteDialog appInviteDialog;
    private static ShareDialog shareDialog;
    /**
     * Listener from the latest fbShare or fbMessageDialog call; only share cancel and share error
     * report to it.
     */
    private static FacebookListener mShareListener;
    private static BindListener bindListener_;




    /**
     * context must be an Activity, because the invite and share dialogs below cast it. Each call
     * replaces callbackManager and both dialogs, so call it before any other method in this class.
     */
    public static void init(final Context context, String packageName) {
        Log.d("SDK", "Facebook");
        FacebookSdk.sdkInitialize(context);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            // Logs a Base64 SHA-1 digest of each signing certificate, the key hash that Facebook
            // app settings ask for. A missing package or algorithm only prints a stack trace, and
            // setup goes on.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("SDK","Facebook-KeyHash:"+Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String uid=accessToken.getUserId();
                Log.d("SDK","onSuccess-uid:"+uid);
                // The fourth otherLoginPlat argument is 1 only when no login listener is set but a
                // bind listener is; with a login listener, or with neither, it is 0.
                if(listener!=null){
                    PopApi.sharedInstance().otherLoginPlat(context, uid, 1, 0, listener,bindListener_);
                }else{
                    if(bindListener_!=null){
                        PopApi.sharedInstance().otherLoginPlat(context, uid, 1, 1, listener,bindListener_);
                    }else{
                        PopApi.sharedInstance().otherLoginPlat(context, uid, 1, 0, listener,bindListener_);
                    }
                }

            }


            // Cancel only logs; neither stored listener is told.
            @Override
            public void onCancel() {

                Log.d("SDK","facebookLogin-onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("SDK","facebookLogin-onError-exception:"+exception);
                // Errors are shown to the user as a toast and not passed to any listener.
                UiUtil.showToast(context,"facebook login fail:"+exception);
            }
        });



        // fbInvite shows this dialog, so its results arrive through the callback registered on the
        // shared callbackManager.
        appInviteDialog=new AppInviteDialog((Activity) context);
        appInviteDialog.registerCallback(callbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        Log.d("SDK","facebookInvite-onSuccess-result:"+result.getData());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("SDK","facebookInvite-onCancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.d("SDK","facebookInvite-onError-error:"+e.getMessage());
                    }
                });


        // fbShare shows this dialog; its outcome comes back through the callback below.
        shareDialog=new ShareDialog((Activity) context);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("SDK","facebookShare-onSuccess-result:"+result.getPostId());
                // Success reports code "2" with the server and role ids that facebookSocailInit
                // saved; mShareListener is not told of success, only of cancel and error.
                if(context!=null){
                    PopApi.sharedInstance().facebookSocailSuccess(context,PreferenceUtil.getString(context, "userOnlineServerId"),"2",PreferenceUtil.getString(context, "userOnlineRoleId"));
                }
            }

            @Override
            public void onCancel() {
                Log.d("SDK","facebookShare-onCancel");
                if(mShareListener!=null){
                    mShareListener.onFailed(1,"facebook share cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("SDK","facebookShare-onError-error:"+error.getMessage());
                if(mShareListener!=null){
                    mShareListener.onFailed(1,error.getMessage());
                }
            }
        });
    }




    public static void openFacebook(Activity context,String url) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
        if (intent == null) {
            Log.d("SDK","openFacebook-web:"+url);
            ViewUtil.OpenUrl(context,url);
        } else {
            Log.d("SDK","openFacebook-app:"+url);
            Uri uri = Uri.parse("fb://facewebmodal/f?href="+url);
            Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(facebookAppIntent);
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult. The CallbackManager routes the
     * result to the login, invite or share callback set up in init.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SDK", "FaceBook-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode + "-----data:" + data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores both listeners for the login callback, then either reuses a cached access token or
     * starts the Facebook login UI.
     */
    public static void login(final Context context,int accountId,int loginType,final PopApi.LoginListener loginListener,BindListener bindListener) {
        Log.d("SDK", "FaceBook-login-LoginListener:" + loginListener+"----bindListener_:"+bindListener);
        listener=loginListener;
        bindListener_=bindListener;
        // accountId 1 clears the cached token and profile, so the check below always finds no
        // token and the login UI opens.
        if (accountId==1) {
            AccessToken.setCurrentAccessToken(null);//change user
            Profile.setCurrentProfile(null);
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.d("SDK", "FaceBook-login-accessToken:" + accessToken);
        // No token: start the Facebook login; its result returns through onActivityResult to the
        // success callback registered in init.
        if (accessToken == null) {

            Log.d("SDK", "accessToken == null");
            LoginManager loginManager = getLoginManager();
            loginManager.setDefaultAudience(LoginButtonProperties.getDefaultAudience());
            loginManager.setLoginBehavior(LoginButtonProperties.getLoginBehavior());
            // authorizationType is null by default, so the read branch runs unless
            // setPublishPermissions was called; permissions default to an empty list.
            if (LoginAuthorizationType.PUBLISH.equals(LoginButtonProperties.authorizationType)) {
                Log.d("SDK","aLoginAuthorizationType.PUBLISH.equals(LoginButtonProperties.authorizationType)");
                if (context!=null) {
                    loginManager.logInWithPublishPermissions(
                            ((Activity) context),
                            LoginButtonProperties.permissions);
                }
            } else {
                // This cast also needs an Activity context.
                loginManager.logInWithReadPermissions(
                        ((Activity) context),
                        LoginButtonProperties.permissions);
            }
        } else {
            // A token exists, so the UI is skipped and its user id is reported at once, passing
            // the caller's loginType rather than the 0 or 1 the callback picks.
            String uid = accessToken.getUserId();
            Log.d("SDK", "uid:" + uid);
            PopApi.sharedInstance().otherLoginPlat(context, uid, 1, loginType, loginListener, bindListener);
        }
    }

    /**
     * Queries social states, notifies PopApi of the server, and saves the role and server ids that
     * the share success callback reads later.
     */
    public static void facebookSocailInit(final Context context, final String serverId, final String roleId, String roleName){
        Log.d("SDK","facebookSocailInit-serverId:"+serverId+"----roleId:"+roleId);
        facebookSocailGet(context, serverId, roleId);
        PopApi.sharedInstance().intoTheAreaService(context, serverId);
        PreferenceUtil.pubString(context, "userOnlineRoleId", roleId);
        PreferenceUtil.pubString(context, "userOnlineServerId", serverId);
        PreferenceUtil.pubString(context, "userOnlineRoleName", roleName);
        LocalPush.pull("", "", 600, 1);
    }

    /**
     * Queries the like, share and invite states with codes "3", "2" and "1". Each is chosen by its
     * own stored flag: like when fbliketype is 0, share when fbsharetype is 1, invite when
     * fbinvitetype is 2.
     */
    public static void facebookSocailGet(final Context context,final String serverId,final String roleId){
        Log.d("SDK","facebookSocailGet");
        // each queued request is delayed 3 seconds after the previous one
        int timeoutId=0;
        int like=PreferenceUtil.getInt(context,"fbliketype");
        if(0==like){
            PopApi.sharedInstance().facebookSocailGet(context, serverId, "3", roleId);
            timeoutId++;
            //like
        }
        int share=1;
        if(share==PreferenceUtil.getInt(context,"fbsharetype")){
            // timeoutId counts the requests already queued. With all three on, like runs at once,
            // share after 3000 ms and invite after 6000 ms; with like off, share runs at 0 ms and
            // invite at 3000 ms. new Handler() needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.d("SDK","fbshare");
                    PopApi.sharedInstance().facebookSocailGet(context, serverId, "2", roleId);
                }
            }, 3000*timeoutId);
            timeoutId++;
            //share
        }

        if(2==PreferenceUtil.getInt(context, "fbinvitetype")){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.d("SDK","invite");
                    PopApi.sharedInstance().facebookSocailGet(context, serverId, "1", roleId);
                }
            }, 3000*timeoutId);
            //invite
        }

    }

    /**
     * Shares the resource res as a JPEG through Messenger with a fixed metadata string. Outside a
     * PICK launch it starts a new share with request code 1.
     */
    public static void facebookMessenger(Activity activity,int res) {
        String action = activity.getIntent().getAction();
        // Only an activity launched with a PICK action takes the finishShareToMessenger branch.
        mPicking = "android.intent.action.PICK".equals(action);
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(Uri.parse("android.resource://com.finalclash.lorbevio/" + res), "image/jpeg")
                        .setMetaData("{ \"image\" : \"tree\" }")
                        .build();
        if (mPicking) {
            MessengerUtils.finishShareToMessenger(activity, shareToMessengerParams);
        } else{
            MessengerUtils.shareToMessenger(activity,1, shareToMessengerParams);
        }
    }


    /**
     * Does nothing when the invite dialog cannot show. appInviteDialog comes from init, and its
     * callback only logs the result.
     */
    public static void fbInvite(final Activity context,String linkUrl, String imgUrl) {
        Log.d("SDK","fbInvite");
        if (AppInviteDialog.canShow()) {
            Log.d("SDK","fbInvite2");
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(linkUrl)
                    .setPreviewImageUrl(imgUrl)
                    .build();
            appInviteDialog.show(content);
        }
    }


    /**
     * Shows the share dialog on the UI thread, so callers may be on any thread. If link content
     * cannot be shown, nothing happens and shareListener is never called.
     */
    public static void fbShare(final Activity context, final String contentUrl, FacebookListener shareListener) {
        Log.d("SDK","fbShare-----contentUrl:"+contentUrl);
        mShareListener=shareListener;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    Log.d("SDK", "fbShare-show:");
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(contentUrl))
                            .build();
                    shareDialog.show(content);
                }
            }
        });
    }

    /**
     * Sends only linkurl through the Messenger message dialog. This static show is not tied to
     * callbackManager, so none of the callbacks in init receive its result.
     */
    public static void fbMessageDialog(Activity activity,String title,String description,String caption,String linkurl,FacebookListener shareListener){
        Log.d("SDK","fbMessageDialog");
        mShareListener=shareListener;
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(linkurl))
                .build();
        MessageDialog.show(activity, content);
    }

    /**
     * Lazily caches LoginManager.getInstance() in the static field; login reads it through this
     * method.
     */
    static LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }

        return loginManager;
    }

    /**
     * Static settings that login reads: audience FRIENDS, behavior NATIVE_WITH_FALLBACK, an empty
     * permission list and no authorization type until a setter runs.
     */
    static class LoginButtonProperties {
        private static DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
        private static List<String> permissions = Collections.emptyList();
        private static LoginAuthorizationType authorizationType = null;
        private static LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

        /**
         * Resets authorizationType to null so either permission setter may be called again;
         * permissions becomes null.
         */
        public static void clearPermissions() {
            permissions = null;
            authorizationType = null;
        }

        public static DefaultAudience getDefaultAudience() {
            return defaultAudience;
        }

        public static LoginBehavior getLoginBehavior() {
            return loginBehavior;
        }

        static List<String> getPermissions() {
            return permissions;
        }

        public static void setDefaultAudience(DefaultAudience defaultAudience) {
            LoginButtonProperties.defaultAudience = defaultAudience;
        }

        public static void setLoginBehavior(LoginBehavior loginBehavior) {
            LoginButtonProperties.loginBehavior = loginBehavior;
        }

        /**
         * Publish and read permissions exclude each other: once one setter has run, the other
         * throws until clearPermissions. Publish needs a non-empty list, while setReadPermissions
         * takes any list, null included.
         */
        public static void setPublishPermissions(List<String> permissions) {
            if (LoginAuthorizationType.READ.equals(authorizationType)) {
                throw new UnsupportedOperationException(
                        "Cannot call setPublishPermissions after setReadPermissions has been called.");
            }

            if (Utility.isNullOrEmpty(permissions)) {
                throw new IllegalArgumentException("Permissions for publish actions cannot be null " +
                        "or empty.");
            }

            LoginButtonProperties.permissions = permissions;
            authorizationType = LoginAuthorizationType.PUBLISH;
        }

        public static void setReadPermissions(List<String> permissions) {
            if (LoginAuthorizationType.PUBLISH.equals(authorizationType)) {
                throw new UnsupportedOperationException(
                        "Cannot call setReadPermissions after setPublishPermissions has been called.");
            }

            LoginButtonProperties.permissions = permissions;
            authorizationType = LoginAuthorizationType.READ;
        }
    }



}
