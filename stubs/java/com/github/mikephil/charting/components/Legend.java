package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's legend, a colour square
 * and the label of each data set under the chart while enabled.
 */
public class Legend extends ComponentBase {
}
