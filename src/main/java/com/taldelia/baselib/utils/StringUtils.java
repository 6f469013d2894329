/*
 * Null-tolerant string tests and a mobile-number pattern.
 */
package com.taldelia.baselib.utils;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public class StringUtils {

    /**
     * Mainland mobile number: 11 digits starting with 13–19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtils() {
    }

    /**
     * @return true for null, "" and whitespace only
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * @return true for null and ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean isMobileNO(String mobile) {
        // The pattern needs exactly 11 ASCII digits. A second digit of 0–2 fails, and so does a
        // twelfth digit.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
