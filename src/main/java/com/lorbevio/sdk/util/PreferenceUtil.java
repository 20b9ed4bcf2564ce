/*
 * Reads and writes single values in the private SharedPreferences file "popuserinfo", and returns
 * "", -1 or false when a key is missing.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceUtil {

    /**
     * save
     *
     * @param mContext
     * @param key
     * @param value
     */
    public static void pubString(Context mContext, String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // later get in the same process sees the new value.
        editor.apply();

    }

    /**
     * save
     *
     * @param mContext
     * @param key
     * @param value
     */
    public static void pubBoolean(Context mContext, String key, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    /**
     * save
     *
     * @param mContext
     * @param key
     * @param value
     */
    public static void pubInt(Context mContext, String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();

    }

    public static String getString(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        String result = "";
        if (sp != null) {
            // A missing key gives "", which looks the same as a stored empty string. A key saved
            // with another type, such as through pubInt, makes this read throw ClassCastException.
            result = sp.getString(key, "");
            return result;
        }

        return result;

    }

    public static int getInt(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        if (sp != null) {
            // -1 stands for a missing key, so a stored -1 cannot be told apart from no value.
            return sp.getInt(key, -1);
        }
        return -1;
    }

    public static Boolean getBoolean(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        if (sp != null) {
            // Declared as a boxed Boolean, but it never returns null here; a missing key gives
            // false.
            return sp.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Removing a key that is not present changes nothing.
     */
    public static void remove(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

}
