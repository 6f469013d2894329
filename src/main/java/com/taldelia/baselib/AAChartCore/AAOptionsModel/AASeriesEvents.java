/*
 * Holds one event string, set through a chainable setter that returns this.
 */
package com.taldelia.baselib.AAChartCore.AAOptionsModel;

import com.taldelia.baselib.AAChartCore.AATools.AAJSStringPurer;

public class AASeriesEvents {
    public String legendItemClick;

    public AASeriesEvents legendItemClick(String prop) {
        // Stores the result of AAJSStringPurer.pureAnonymousJSFunctionString rather than the raw
        // argument.
        legendItemClick = AAJSStringPurer.pureAnonymousJSFunctionString(prop);
        return this;
    }
}
