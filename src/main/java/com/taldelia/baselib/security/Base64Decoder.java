/*
 * Decodes standard Base64. android.util.Base64 throws IllegalArgumentException for text that is
 * not valid Base64.
 */
package com.taldelia.baselib.security;

import android.util.Base64;

/**
 * Reads standard Base64, as written by {@link Base64Encoder}.
 */
public class Base64Decoder {

    private Base64Decoder() {
    }

    public static byte[] decodeToBytes(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
