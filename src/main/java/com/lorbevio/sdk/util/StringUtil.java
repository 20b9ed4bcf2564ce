/*
 * Builds one HashMap per array element, keeping each value as JSONObject.get returns it, so nested
 * objects and arrays stay JSON types and JSON null stays JSONObject.NULL. "[]" gives an empty
 * list, not null. An element that is not an object makes the whole call return null.
 */
package com.lorbevio.sdk.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array of objects into a list of maps; null for empty or bad input.
 */
public class StringUtil {

	public static List<Map<String, Object>> stringToMap(String jsonArray) {
		if (jsonArray == null || "".equals(jsonArray)) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(jsonArray);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, item.get(key));
				}
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			Log.d("SDK", "stringToMap-e:" + e.getMessage());
			return null;
		}
	}
}
