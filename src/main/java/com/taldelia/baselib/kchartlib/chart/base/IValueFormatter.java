/*
 * A single method, so a lambda can supply any label format.
 */
package com.taldelia.baselib.kchartlib.chart.base;

/**
 * Turns a chart value into its label.
 */
public interface IValueFormatter {
    String format(float value);
}
