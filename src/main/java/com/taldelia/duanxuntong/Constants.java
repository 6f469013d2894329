/*
 * Groups build-wide values in nested classes. isAdvance is a mutable static and can be switched at
 * runtime; the others are fixed.
 */
package com.taldelia.duanxuntong;

/**
 * App-wide constants.
 */
public class Constants {

    public static class CommonConstants {
        //环境标记  true 调用测试环境  false 调用正式环境（仅 debug 包有效）
        public static boolean isAdvance = false;

        //签名密钥，由 Tools.getSign 追加到签名串末尾 debug
        public static final String APP_SECRET_DEBUG = "YOUR_DEBUG_APP_SECRET";
        //签名密钥 test
        public static final String APP_SECRET_ADVANCE = "YOUR_ADVANCE_APP_SECRET";
        //签名密钥 release
        public static final String APP_SECRET_RELEASE = "YOUR_RELEASE_APP_SECRET";
    }

    public static class FileConstants {
        //应用在外部存储根目录下的缓存目录（以 / 开头，拼接在外部存储根目录之后）
        public static final String CACHE_PACKET_DIR = "/duanxuntong";
        //更新安装包的保存路径
        public static final String APK_PATH = CACHE_PACKET_DIR + "/apk/";
    }
}
