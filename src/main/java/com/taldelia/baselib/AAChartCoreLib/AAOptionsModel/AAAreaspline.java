/*
 * Holds one AADataLabels value; its setter assigns the field and returns this.
 */
package com.taldelia.baselib.AAChartCoreLib.AAOptionsModel;

public class AAAreaspline {
    public AADataLabels dataLabels;

    public AAAreaspline dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
