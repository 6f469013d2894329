package com.taldelia.baselib.kchartlib.chart.entity;

/**
 * K-line part: RSI indicator data. No member is read anywhere yet.
 */
public interface IRSI {
}
