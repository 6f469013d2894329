/*
 * Both methods use one fixed tag and check the flag on every call, so while the flag is off they
 * do nothing.
 */
package com.taldelia.baselib.log;

import android.util.Log;

import com.taldelia.baselib.BuildConfig;

/**
 * Log output, written only when BuildConfig.LOG_DEBUG is on.
 */
public class LogUtils {

    private static final String TAG = "baselib";

    private LogUtils() {
    }

    public static void d(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            // String.valueOf writes a null message as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
