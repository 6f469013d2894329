/*
 * Read-only view of one intraday point: price, average price, volume and time.
 */
package com.taldelia.baselib.kchartlib.chart.entity;

import java.util.Date;

/**
 * 分时基线
 */
public interface IMinuteLine {

    float getAvgPrice();

    float getPrice();

    float getVolume();

    Date getDate();
}
