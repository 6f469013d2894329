/*
 * NO_WRAP drops the line break that DEFAULT would add every 76 characters, so the output is a
 * single line.
 */
package com.taldelia.baselib.security;

import android.util.Base64;

/**
 * Standard Base64 on one line (no line breaks).
 */
public class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
