/*
 * Checks the typed email and password on the device before passing them to PopApi.lorbevioLogin,
 * or starts a Facebook login with the listener that PopApi.initLogin stored. The activity adds
 * itself to PopApi's activity list, so a successful login closes it from PopApi's answer handler
 * rather than from here. It forwards its activity results to Facebook so that the Facebook login
 * can finish.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;

/**
 * Login screen: email log in, email sign up, or Facebook login.
 */
public class LoginActivity extends Activity {

	private EditText accountText;
	private EditText passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_login_dialog);
		PopApi.sharedInstance().getActivityList().add(this);
		accountText = (EditText) findViewById(R.id.login_text_account);
		passwordText = (EditText) findViewById(R.id.login_text_pw);
		((Button) findViewById(R.id.loginInBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailLogin(false);
			}
		});
		((Button) findViewById(R.id.signUpBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailLogin(true);
			}
		});
		((Button) findViewById(R.id.btn_login_fb)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Facebook.login(LoginActivity.this, 0, 0, PopApi.getLoginListener(), null);
			}
		});
	}

	private void emailLogin(boolean register) {
		String account = accountText.getText().toString().trim();
		String password = passwordText.getText().toString().trim();
		Log.d("SDK", "LoginActivity-emailLogin:" + account + "----register:" + register);
		if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
			UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(2, true));
		} else if (password.length() < 6) {
			UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(3, true));
		} else {
			PopApi.sharedInstance().lorbevioLogin(this, account, password, register);
		}
	}

	// The Facebook login started here answers to this activity.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Facebook.onActivityResult(requestCode, resultCode, data);
	}
}
