package com.taldelia.baselib.kchartlib.chart.entity;

/**
 * K-line part: volume data. No member is read anywhere yet.
 */
public interface IVolume {
}
