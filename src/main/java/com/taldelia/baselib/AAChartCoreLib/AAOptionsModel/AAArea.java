/*
 * Holds one AADataLabels value, set through a chainable setter returning this.
 */
package com.taldelia.baselib.AAChartCoreLib.AAOptionsModel;

public class AAArea {
    public AADataLabels dataLabels;

    public AAArea dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
