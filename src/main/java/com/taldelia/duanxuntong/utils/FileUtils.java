/*
 * Returns a cache path made by appending a fixed constant sub-path to the external storage root.
 */
package com.taldelia.duanxuntong.utils;

import android.os.Environment;

import com.taldelia.duanxuntong.Constants;

/**
 * 文件操作工具
 */

public class FileUtils {

    public static String getCacheDir() {
        return Environment.getExternalStorageDirectory() + Constants.FileConstants.CACHE_PACKET_DIR;
    }
}
