/*
 * Writes debug lines under one tag; when LOG_DEBUG is false, every call does nothing.
 */
package com.taldelia.baselib.utils;

import android.util.Log;

import com.taldelia.baselib.BuildConfig;

/**
 * Debug log of the network layer and the app screens, written only when BuildConfig.LOG_DEBUG is
 * on.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
