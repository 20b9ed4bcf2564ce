// Stand-in for the PayPal SDK's PayPalPayment: holds one payment and gives it back as JSON.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;
import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPalPayment implements Parcelable {
	public static final String PAYMENT_INTENT_SALE = "sale";
	private final BigDecimal amount;
	private final String currency, description, intent;

	public PayPalPayment(BigDecimal amount, String currency, String description, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.description = description;
		this.intent = intent;
	}

	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject().put("amount", amount.toPlainString()).put("currency_code", currency)
				.put("short_description", description).put("intent", intent);
	}

	public String toString() { return "PayPalPayment{" + amount + " " + currency + ", " + description + ", " + intent + "}"; }

	public int describeContents() { return 0; }
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(amount.toPlainString());
		out.writeString(currency);
		out.writeString(description);
		out.writeString(intent);
	}

	public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
		public PayPalPayment createFromParcel(Parcel in) { return new PayPalPayment(new BigDecimal(in.readString()), in.readString(), in.readString(), in.readString()); }
		public PayPalPayment[] newArray(int n) { return new PayPalPayment[n]; }
	};
}
