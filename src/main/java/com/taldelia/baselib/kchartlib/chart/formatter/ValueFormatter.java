/*
 * Formats every Y-axis value to two decimals with no unit, using the default locale.
 */
package com.taldelia.baselib.kchartlib.chart.formatter;

import com.taldelia.baselib.kchartlib.chart.base.IValueFormatter;

/**
 * 处理Y轴坐标格式
 */
public class ValueFormatter implements IValueFormatter {

    @Override
    public String format(float value) {
        return String.format("%.2f", value);
    }
}
