/*
 * Shortens large amounts by dividing by the largest unit they exceed and adding that unit's
 * Chinese suffix.
 */
package com.taldelia.baselib.kchartlib.chart.formatter;

import com.taldelia.baselib.kchartlib.chart.base.IValueFormatter;

import java.util.Locale;

/**
 * 处理金额格式
 */
public class BigValueFormatter implements IValueFormatter {

    private int[] values = {10000, 1000000, 100000000};
    private String[] units = {"万", "百万", "亿"};

    @Override
    public String format(float value) {
        String unit = "";
        // Scanning from the largest unit down means the first match is the biggest divisor:
        // 2500000 is not above 100000000 but is above 1000000, so it becomes 2.50百万. The test is
        // strict, so exactly 10000 stays 10000.00, and negatives are never scaled.
        for (int i = values.length - 1; i >= 0; i--) {
            if (value > values[i]) {
                value = value / values[i];
                unit = units[i];
                break;
            }
        }
        return String.format(Locale.getDefault(), "%.2f", value) + unit;
    }
}
