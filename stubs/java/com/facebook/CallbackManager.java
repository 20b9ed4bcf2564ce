// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the handler registered for their request code.
package com.facebook;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	int LOGIN_REQUEST_CODE = 64206, SHARE_REQUEST_CODE = 64207, INVITE_REQUEST_CODE = 64208;

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
	/**
	 * The Facebook SDK's CallbackManager has no public register; here one handler is kept per
	 * request code, and a later one replaces the earlier.
	 */
	void register(int requestCode, ResultHandler handler);

	interface ResultHandler { void onResult(int resultCode, Intent data); }

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				private final Map<Integer, ResultHandler> handlers = new HashMap<>();
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					ResultHandler h = handlers.get(requestCode);
					if (h == null) return false;
					h.onResult(resultCode, data);
					return true;
				}
				public void register(int requestCode, ResultHandler handler) { handlers.put(requestCode, handler); }
			};
		}
	}
}
