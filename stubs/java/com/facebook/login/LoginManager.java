// Stand-in for the Facebook SDK's LoginManager: opens no login screen; a login result comes only from a test's onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() { return instance; }

	public void registerCallback(CallbackManager cm, final FacebookCallback<LoginResult> cb) {
		cm.register(CallbackManager.LOGIN_REQUEST_CODE, (resultCode, data) -> {
			if (resultCode == Activity.RESULT_OK) {
				// The user id comes from a "user_id" extra that a test supplies. The Facebook SDK
				// builds its login result from its own response instead.
				String uid = data == null ? null : data.getStringExtra("user_id");
				if (uid == null) {
					cb.onError(new FacebookException("no user_id in the login result"));
					return;
				}
				AccessToken t = new AccessToken(uid);
				AccessToken.setCurrentAccessToken(t);
				cb.onSuccess(new LoginResult(t));
			} else if (resultCode == Activity.RESULT_CANCELED) cb.onCancel();
		});
	}

	public void setDefaultAudience(DefaultAudience a) { Log.d("SDK", "LoginManager.setDefaultAudience:" + a); }
	public void setLoginBehavior(LoginBehavior b) { Log.d("SDK", "LoginManager.setLoginBehavior:" + b); }
	public void logInWithReadPermissions(Activity a, Collection<String> permissions) { Log.d("SDK", "LoginManager.logInWithReadPermissions:" + permissions); }
	public void logInWithPublishPermissions(Activity a, Collection<String> permissions) { Log.d("SDK", "LoginManager.logInWithPublishPermissions:" + permissions); }
}
