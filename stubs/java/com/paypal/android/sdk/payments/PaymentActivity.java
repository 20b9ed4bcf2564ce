// Stand-in for the PayPal SDK's PaymentActivity: takes no payment, answers RESULT_CANCELED at once.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "paypal_payment", EXTRA_RESULT_CONFIRMATION = "paypal_confirmation";
	public static final int RESULT_PAYMENT_INVALID = RESULT_FIRST_USER + 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SDK", "PaymentActivity:" + getIntent().getParcelableExtra(EXTRA_PAYMENT));
		setResult(RESULT_CANCELED);
		finish();
	}
}
