/*
 * Holds one result set of articles with a total count, a price-present flag, the number of
 * followed units and an optional price header.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

/**
 * Response of productInfo/list and productInfo/search. price may be null (no price header).
 */
public class ProductInfoModel {

    private int total;
    /**
     * Kept apart from price; nothing here ties the flag to whether price is null.
     */
    private boolean hasPrice;
    private int focusUnitNum;
    private PriceBean price;
    private List<ArticleBean> list;

    public int getTotal() {
        return total;
    }

    public boolean isHasPrice() {
        return hasPrice;
    }

    public int getFocusUnitNum() {
        return focusUnitNum;
    }

    public PriceBean getPrice() {
        return price;
    }

    public List<ArticleBean> getList() {
        return list;
    }
}
