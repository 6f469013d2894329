/*
 * Holds one AADataLabels value; its setter assigns the field and returns this.
 */
package com.taldelia.baselib.AAChartCore.AAOptionsModel;

public class AAArearange {
    public AADataLabels dataLabels;

    public AAArearange dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
