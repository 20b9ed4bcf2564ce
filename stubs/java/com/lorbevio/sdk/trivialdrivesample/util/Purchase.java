// Stand-in for the Google Play billing sample's Purchase: the purchase JSON, its "productId" and signature.
package com.lorbevio.sdk.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String sku, originalJson, signature;

	public Purchase(String json, String signature) throws JSONException {
		this.sku = new JSONObject(json).getString("productId");
		this.originalJson = json;
		this.signature = signature;
	}

	public String getSku() { return sku; }
	public String getOriginalJson() { return originalJson; }
	public String getSignature() { return signature; }
	public String toString() { return "Purchase:" + originalJson; }
}
