/*
 * Each call reads the system display metrics afresh; nothing is cached.
 */
package com.taldelia.baselib.device;

import android.content.res.Resources;

/**
 * Screen sizes and dp conversion from the system resources, so no Context is needed.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return the screen width in pixels
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the screen height in pixels
     */
    public static int getScreenHeigth() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
