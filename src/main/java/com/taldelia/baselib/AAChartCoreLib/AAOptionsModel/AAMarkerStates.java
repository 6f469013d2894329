/*
 * Holds one AAMarkerHover value, set through a chainable setter returning this.
 */
package com.taldelia.baselib.AAChartCoreLib.AAOptionsModel;

public class AAMarkerStates {
    public AAMarkerHover hover;

    public AAMarkerStates hover(AAMarkerHover prop) {
        hover = prop;
        return this;
    }
}
