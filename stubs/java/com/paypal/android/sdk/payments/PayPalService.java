// Stand-in for the PayPal SDK's PayPalService: does nothing.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {
	public static final String EXTRA_PAYPAL_CONFIGURATION = "paypal_configuration";

	public IBinder onBind(Intent intent) { return null; }
}
