/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, building a fresh Cipher for each call so
 * no state is shared between calls.
 */
package com.taldelia.baselib.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding; a 16-character key and IV give AES-128.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AESUtil() {
    }

    public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(data);
    }

    public static byte[] decrypt(String iv, String key, byte[] data) throws Exception {
        // If the final block does not unpad, for example under a wrong key or IV, doFinal throws.
        return cipher(Cipher.DECRYPT_MODE, iv, key).doFinal(data);
    }

    private static Cipher cipher(int mode, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Key and IV are taken as UTF-8 bytes. The IV must be 16 bytes and the key 16, 24 or 32
        // bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
