/*
 * Holds one AAPointEvents value, set through a chainable setter returning this.
 */
package com.taldelia.baselib.AAChartCore.AAOptionsModel;

public class AAPoint {
    public AAPointEvents events;

    public AAPoint events(AAPointEvents prop) {
        events = prop;
        return this;
    }

}
