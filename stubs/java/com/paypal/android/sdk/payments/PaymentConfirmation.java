// Stand-in for the PayPal SDK's PaymentConfirmation: a payment's state and id, as JSON {"response":{"state","id"},"payment":{...}}.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {
	private final PayPalPayment payment;
	private final String state, id;

	public PaymentConfirmation(PayPalPayment payment, String state, String id) {
		this.payment = payment;
		this.state = state;
		this.id = id;
	}

	public PayPalPayment getPayment() { return payment; }

	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject().put("response", new JSONObject().put("state", state).put("id", id));
		return payment == null ? o : o.put("payment", payment.toJSONObject());
	}

	public String toString() { return "PaymentConfirmation{state=" + state + ", id=" + id + ", " + payment + "}"; }

	public int describeContents() { return 0; }
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(payment, flags);
		out.writeString(state);
		out.writeString(id);
	}

	public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readParcelable(PayPalPayment.class.getClassLoader()), in.readString(), in.readString());
		}
		public PaymentConfirmation[] newArray(int n) { return new PaymentConfirmation[n]; }
	};
}
