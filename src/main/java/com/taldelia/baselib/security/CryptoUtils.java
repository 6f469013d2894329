/*
 * Singleton that AES-encrypts strings and Base64-encodes the result, reverses that encoding, and
 * makes MD5 hex digests. Blank input always returns an empty string. If encryption or decryption
 * throws, the stack trace is printed and the input comes back unchanged.
 */
package com.taldelia.baselib.security;

import com.taldelia.baselib.utils.StringUtils;

public class CryptoUtils {
    private static CryptoUtils instance = null;
    private String sKey = "YOUR_AES_KEY_16B";
    private String ivParameter = "YOUR_AES_IV_16BY";  //向量值数据

    private CryptoUtils() {
    }

    /**
     * Lazily creates the single instance on first call, and every later call returns that
     * instance.
     */
    public static CryptoUtils getInstance() {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    /**
     * AES加密
     */
    public String encryptAES64(String originalText) {
        if (StringUtils.isBlank(originalText)) {
            return "";
        }
        try {
            byte[] encryptResult = AESUtil.encrypt(ivParameter, sKey, originalText.getBytes("utf-8"));
            return Base64Encoder.encode(encryptResult);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the plaintext is returned as is, so callers always get a string back and
            // never an exception.
            return originalText;
        }
    }

    /**
     * AES解密
     */
    public String decryptAES64(String cipherText) {
        if (StringUtils.isBlank(cipherText)) {
            return "";
        }
        try {
            // Undoes the Base64 step of encryptAES64 first, and AES decryption then needs the same
            // IV and key used to encrypt.
            byte[] decryptFrom = Base64Decoder.decodeToBytes(cipherText);
            byte[] decryptResult = AESUtil.decrypt(ivParameter, sKey, decryptFrom);
            return new String(decryptResult);
        } catch (Exception e) {
            e.printStackTrace();
            return cipherText;
        }
    }

    /**
     * MD5加密
     */
    public String encryptMD5(String originalText) {
        if (StringUtils.isBlank(originalText)) {
            return "";
        }
        return MD5Util.md5Hex(originalText);
    }
}
