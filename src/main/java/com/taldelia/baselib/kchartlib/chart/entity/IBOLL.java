package com.taldelia.baselib.kchartlib.chart.entity;

/**
 * K-line part: BOLL indicator data. No member is read anywhere yet.
 */
public interface IBOLL {
}
