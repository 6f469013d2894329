package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): a y axis, on the left or right side
 * of the chart.
 */
public class YAxis extends AxisBase {
}
