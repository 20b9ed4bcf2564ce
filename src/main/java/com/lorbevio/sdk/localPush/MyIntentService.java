/*
 * Each intent handles at most one pending row, picked by queryInitAndPay with state 1, on the
 * IntentService worker thread. A row with timeNum above 0 is sent again through
 * PayMakeUpUtil.payOrder with its saved payId, orderId, sign and extra.
 */
package com.lorbevio.sdk.localPush;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorbevio.sdk.util.PayMakeUpUtil;

import java.util.Map;

/**
 * Payment make-up: re-reports the pending pay row while it has tries left, else deletes it.
 */
public class MyIntentService extends IntentService {

	public MyIntentService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Map<String, String> row = PayMakeUpUtil.queryInitAndPay(this, null, 1);
		Log.d("SDK", "MyIntentService-row:" + row);
		if (row == null) {
			return;
		}
		String cpOrderId = row.get("cpOrderId");
		// parseInt throws if timeNum is missing or is not a number.
		if (Integer.parseInt(row.get("timeNum")) > 0) {
			Log.d("SDK", "MyIntentService-payOrder:" + cpOrderId);
			PayMakeUpUtil.payOrder(this, Integer.parseInt(row.get("payId")), row.get("orderId"), "", "",
					row.get("sign"), 0, cpOrderId, "", row.get("extra"));
		} else {
			Log.d("SDK", "MyIntentService-delete:" + cpOrderId);
			PayMakeUpUtil.deleteInitAndPay(this, cpOrderId, 1);
		}
	}
}
