/*
 * Holds one AADataLabels value, set through a chainable setter returning this.
 */
package com.taldelia.baselib.AAChartCoreLib.AAOptionsModel;

public class AASpline {
    public AADataLabels dataLabels;

    public AASpline dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
