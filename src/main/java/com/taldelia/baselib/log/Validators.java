/*
 * Holds one precompiled pattern that every call reuses.
 */
package com.taldelia.baselib.log;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class Validators {

    /**
     * Mainland mobile number: 11 digits starting with 13–19.
     */
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private Validators() {
    }

    public static boolean isChinaMobile(String phone) {
        // Null gives false, and matches() needs the whole string to fit, so 10 or 12 digits, or a
        // second digit of 0 to 2, fail.
        return phone != null && CHINA_MOBILE.matcher(phone).matches();
    }
}
