/*
 * Converts dp to pixels with the given context's density, rounding half up: 10 dp at density 1.5
 * gives 15.
 */
package com.taldelia.baselib.kchartlib.utils;

import android.content.Context;

public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * @return dp converted to pixels for this context's screen
     */
    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
