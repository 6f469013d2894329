package com.taldelia.baselib.kchartlib.chart.entity;

/**
 * K线图，已知图表
 */
public interface IKLine extends ICandle, IBOLL, IMACD, IKDJ, IRSI, IVolume {
}
