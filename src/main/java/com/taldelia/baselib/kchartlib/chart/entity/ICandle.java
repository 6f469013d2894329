package com.taldelia.baselib.kchartlib.chart.entity;

/**
 * K-line part: candle data. No member is read anywhere yet.
 */
public interface ICandle {
}
