package com.fendanix.hiione.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences; init runs in MyApplication.onCreate before any other use.
 */
public class SpCache {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("hiione_sp", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    // MainActivity reads sp_hiione_firstinstall_key, which GuideActivty puts as a boolean
    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Stores a Boolean or Integer under its own type, so getInt reads back an int put here; any
     * other value is stored as its string.
     */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else {
            putString(key, value == null ? null : value.toString());
        }
    }
}
