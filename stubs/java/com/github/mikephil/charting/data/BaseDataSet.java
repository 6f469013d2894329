package com.github.mikephil.charting.data;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a labelled set of chart values with
 * its colour and whether the values are written next to the points.
 */
public abstract class BaseDataSet<T extends Entry> {

    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;

    public BaseDataSet(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
