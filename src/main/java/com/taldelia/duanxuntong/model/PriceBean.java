/*
 * Holds one price quote: current market price, change rate and change amount as strings, plus
 * variety id and name, business type and id, index price type and a time string. All accessors
 * read or write fields directly, with no defaults or conversion.
 */
package com.taldelia.duanxuntong.model;

public class PriceBean {

    /**
     * 当前市场价格
     */

    private String currentMarketPrice;
    /**
     * 价格涨跌率
     */
    private String rateOfPriceRange;
    /**
     * 价格涨跌幅
     */
    private String priceRange;
    /**
     * Ids are primitive longs, so an unset id reads 0 rather than null.
     */
    private long varietiesId;
    private String varietiesName;
    /**
     * Both type codes are ints defaulting to 0, and their meanings are not defined in this class.
     */
    private int businessType;
    private int indexPriceType;

    private long businessId;//单产品、小产品ID
    /**
     * Time is kept as text here, unlike the long dataTime in OilCurrentModel.
     */
    private String time;//时间

    /**
     * Price values are strings, so a numeric comparison needs parsing by the caller.
     */
    public String getCurrentMarketPrice() {
        return currentMarketPrice;
    }

    public void setCurrentMarketPrice(String currentMarketPrice) {
        this.currentMarketPrice = currentMarketPrice;
    }

    public String getRateOfPriceRange() {
        return rateOfPriceRange;
    }

    public void setRateOfPriceRange(String rateOfPriceRange) {
        this.rateOfPriceRange = rateOfPriceRange;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public long getVarietiesId() {
        return varietiesId;
    }

    public void setVarietiesId(long varietiesId) {
        this.varietiesId = varietiesId;
    }

    public String getVarietiesName() {
        return varietiesName;
    }

    public void setVarietiesName(String varietiesName) {
        this.varietiesName = varietiesName;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public int getIndexPriceType() {
        return indexPriceType;
    }

    public void setIndexPriceType(int indexPriceType) {
        this.indexPriceType = indexPriceType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
