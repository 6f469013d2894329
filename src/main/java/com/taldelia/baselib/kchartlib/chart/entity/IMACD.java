package com.taldelia.baselib.kchartlib.chart.entity;

/**
 * K-line part: MACD indicator data. No member is read anywhere yet.
 */
public interface IMACD {
}
