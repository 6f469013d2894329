package com.taldelia.baselib.kchartlib.chart.entity;

/**
 * K-line part: KDJ indicator data. No member is read anywhere yet.
 */
public interface IKDJ {
}
