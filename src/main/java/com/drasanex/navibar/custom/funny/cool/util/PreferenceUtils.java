/*
 * Static readers and writers of boolean and int settings, all going through the app's default
 * SharedPreferences.
 */
package com.drasanex.navibar.custom.funny.cool.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, stored in its default SharedPreferences under the keys of FNPreferences.PREFERENCE.
 */
public class PreferenceUtils {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanPref(String key, Context context) {
        // A key that was never written reads as false.
        return getPrefs(context).getBoolean(key, false);
    }

    public static int getIntPref(String key, Context context) {
        // A key that was never written reads as 0.
        return getPrefs(context).getInt(key, 0);
    }

    public static void setPref(String key, boolean value, Context context) {
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // read right after this sees the new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setPref(String key, int value, Context context) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
