// Stand-in for the PayPal SDK's PayPalConfiguration: holds the environment and client id.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalConfiguration implements Parcelable {
	public static final String ENVIRONMENT_NO_NETWORK = "no_network", ENVIRONMENT_SANDBOX = "sandbox", ENVIRONMENT_PRODUCTION = "production";
	private String environment, clientId;

	public PayPalConfiguration environment(String s) { environment = s; return this; }
	public PayPalConfiguration clientId(String s) { clientId = s; return this; }
	public String toString() { return "PayPalConfiguration{environment=" + environment + ", clientId=" + clientId + "}"; }

	public int describeContents() { return 0; }
	public void writeToParcel(Parcel out, int flags) { out.writeString(environment); out.writeString(clientId); }

	public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
		public PayPalConfiguration createFromParcel(Parcel in) { return new PayPalConfiguration().environment(in.readString()).clientId(in.readString()); }
		public PayPalConfiguration[] newArray(int n) { return new PayPalConfiguration[n]; }
	};
}
