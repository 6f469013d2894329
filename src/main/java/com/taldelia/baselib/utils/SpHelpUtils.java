/*
 * Wraps one private SharedPreferences file. init opens it once, put picks the editor method by the
 * value's runtime type, and the getters read values back with fixed defaults.
 */
package com.taldelia.baselib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file for the whole app; call {@link #init} first.
 */
public class SpHelpUtils {

    /**
     * Null until init runs, so every put and get before that throws NullPointerException.
     */
    private static SharedPreferences sp;

    private SpHelpUtils() {
    }

    public static void init(Application application, String spName) {
        sp = application.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value by its runtime type (String, Long, Integer, Boolean, Float), so the typed
     * getters read it back. Any other type is stored as its text; null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Double, Short and similar types land here. For example, put("x", 1.5d) stores the
            // string "1.5", so read it with getString, not a number getter.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // sees the new value.
        editor.apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public static long getLong(String key) {
        // A getter must match the stored type: put("n", 5) stores an int, and getLong("n") then
        // throws ClassCastException.
        return sp.getLong(key, 0L);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }
}
