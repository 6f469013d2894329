/*
 * Holds the ordered list of points for one chart period, each pairing a price with its axis label
 * and unit.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of productInfo/priceOfType: the price series drawn by the price chart (one day, week or
 * month).
 */
public class ProductDetailedKLineModel {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * A boxed Float, so a missing price stays null instead of 0; unboxing it unchecked throws
         * NullPointerException.
         */
        private Float currentMarketPrice;//价格（y 值）
        private String timeStr;//时间（x 轴标签）
        private String unit;//价格单位

        public Float getCurrentMarketPrice() {
            return currentMarketPrice;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public String getUnit() {
            return unit;
        }
    }
}
