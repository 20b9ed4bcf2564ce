// Stand-in for the Google Play billing sample's IabHelper: buys nothing; a purchase is owned only after a test's own RESULT_OK result, until consumed.
package com.lorbevio.sdk.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.lorbevio.sdk.google.MyIllegalStateException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;

public class IabHelper {
	private final Map<String, Purchase> owned = new HashMap<>();
	private boolean setupDone, disposed, asyncInProgress;
	private int flowRequestCode;
	private OnIabPurchaseFinishedListener flowListener;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	/**
	 * The public key is ignored, so no purchase signature is checked; the billing sample verifies
	 * each purchase against it.
	 */
	public IabHelper(Context context, String publicKey) {}

	private void check(String op) {
		if (disposed) throw new MyIllegalStateException("IabHelper was disposed: " + op);
		if (!setupDone) throw new MyIllegalStateException("IabHelper is not set up: " + op);
	}

	/**
	 * Set-up finishes at once and always succeeds; the sample binds to the billing service and
	 * reports later.
	 */
	public void startSetup(String packageName, OnIabSetupFinishedListener l) {
		if (disposed) throw new MyIllegalStateException("IabHelper was disposed: startSetup");
		setupDone = true;
		l.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener l) {
		check("queryInventory");
		l.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory(owned));
	}

	/**
	 * The sample refuses a second flow while one is in progress; this stub does not.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener l) {
		check("launchPurchaseFlow");
		Log.d("SDK", "IabHelper.launchPurchaseFlow:" + sku + " requestCode:" + requestCode);
		flowRequestCode = requestCode;
		flowListener = l;
		asyncInProgress = true;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		check("handleActivityResult");
		if (flowListener == null || requestCode != flowRequestCode) return false;
		OnIabPurchaseFinishedListener l = flowListener;
		flowListener = null;
		asyncInProgress = false;
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String sig = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && json != null && sig != null) {
			try {
				Purchase p = new Purchase(json, sig);
				owned.put(p.getSku(), p);
				l.onIabPurchaseFinished(new IabResult(true, "Success"), p);
				return true;
			} catch (JSONException e) {
				Log.d("SDK", "IabHelper-bad purchase data:" + e);
			}
		}
		l.onIabPurchaseFinished(new IabResult(false, "Purchase failed, resultCode:" + resultCode), null);
		return true;
	}

	public void consumeAsync(Purchase p, OnConsumeFinishedListener l) {
		check("consume");
		owned.remove(p.getSku());
		l.onConsumeFinished(p, new IabResult(true, "Successful consume of sku " + p.getSku()));
	}

	public boolean ismAsyncInProgress() {
		check("ismAsyncInProgress");
		return asyncInProgress;
	}

	public void dispose() { disposed = true; }
}
