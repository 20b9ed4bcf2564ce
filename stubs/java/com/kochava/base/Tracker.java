// Stand-in for the Kochava tracker: logs the configuration and each event instead of sending them, and keeps the last of each.
package com.kochava.base;

import android.content.Context;
import android.util.Log;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	private static Event lastEvent;

	public static void configure(Configuration c) {
		Log.d("SDK", "Tracker.configure:" + c);
	}

	public static void sendEvent(Event e) {
		Log.d("SDK", "Tracker.sendEvent:" + e);
		lastEvent = e;
	}

	/**
	 * The Kochava tracker has no getLastEvent; this exists so tests can read the last sent event.
	 */
	public static Event getLastEvent() { return lastEvent; }

	public static class Configuration {
		private String appGuid;
		private int logLevel;

		public Configuration(Context context) {}
		public Configuration setAppGuid(String s) { appGuid = s; return this; }
		public Configuration setLogLevel(int n) { logLevel = n; return this; }
		public String toString() { return "Configuration{appGuid=" + appGuid + ", logLevel=" + logLevel + "}"; }
	}

	public static class Event {
		private final Map<String, Object> values = new LinkedHashMap<>();
		private String name;

		public Event(int type) { values.put("type", type); }
		public Event(String customName) { values.put("custom", customName); }

		private Event put(String key, Object value) { values.put(key, value); return this; }
		public Event setName(String s) { name = s; return put("name", s); }
		public Event setUserId(String s) { return put("userId", s); }
		public Event setCurrency(String s) { return put("currency", s); }
		public Event setContentId(String s) { return put("contentId", s); }
		public Event setContentType(String s) { return put("contentType", s); }
		public Event setPrice(double d) { return put("price", d); }
		public Event setOrderId(String s) { return put("orderId", s); }
		public Event setRegistrationMethod(String s) { return put("registrationMethod", s); }
		public Event setGooglePlayReceipt(String data, String signature) { put("receiptData", data); return put("receiptSignature", signature); }
		public Event addCustom(String key, String value) { return put("custom." + key, value); }
		public String getName() { return name; }
		public String toString() { return "Event" + values; }
	}
}
