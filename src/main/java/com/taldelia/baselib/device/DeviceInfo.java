/*
 * Static accessors for device details, mostly read straight from android.os.Build fields. The
 * Android id is read from secure settings and kept in a static field after the first non-empty
 * read.
 */
package com.taldelia.baselib.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 手机硬件信息
 */
public class DeviceInfo {

    /**
     * Stays unset while the lookup returns null or empty, so the query repeats on later calls.
     */
    private static String androidId;

    /**
     * 返回AndroidId
     */
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 返回Android版本
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 返回系统型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 返回系统制造商
     */
    public static String getFact() {
        return Build.MANUFACTURER;
    }

    /**
     * 返回sdk版本
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 返回设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 返回出厂序列号
     */
    public static String getSerialNumber(Context context) {
        // The context argument is not used; the value comes only from Build.SERIAL.
        return Build.SERIAL;
    }
}
