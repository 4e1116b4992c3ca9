/*
 * Static get and save helpers for booleans, strings and ints in one private preferences file.
 * Saves use apply, which updates memory at once and writes to disk in the background, so a get
 * right after a save already sees the new value.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.sdk.GMSDK;

/**
 * The SDK's values in the application's SharedPreferences file "gm_sdk".
 */
public class SharedPreferencesUtil {

    private static final String NAME = "gm_sdk";

    /**
     * Every helper calls this, so GMSDK must have its application before any read or write.
     */
    private static SharedPreferences sp() {
        return GMSDK.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void saveString(String key, String value) {
        // apply gives no result; a failed disk write is not reported to the caller.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void save2Int(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
