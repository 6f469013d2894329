/*
 * Holds one AADataLabels value, set through a chainable setter returning this.
 */
package com.taldelia.baselib.AAChartCore.AAOptionsModel;

public class AALine {
    public AADataLabels dataLabels;

    public AALine dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }

}
