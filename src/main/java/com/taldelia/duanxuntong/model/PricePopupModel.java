/*
 * Bundles the values for a price popup: today's price, change rate, change amount and time; the
 * channel name and image, variety name and price type; top, bottom, weekly and monthly average
 * prices; a detail title; and a showGuide flag. Every getter returns its field unchanged.
 */
package com.taldelia.duanxuntong.model;

public class PricePopupModel {
    /**
     * The first three price fields match PriceBean by name and type, so values can be copied
     * across one to one.
     */
    private String currentMarketPrice;
    private String rateOfPriceRange;
    private String priceRange;//当日涨跌幅
    private String time;


    private String channelName;
    /**
     * The image is held as a plain string, and no loading is done here.
     */
    private String channelImage;
    private String varietiesName;
    private String priceType;
    /**
     * High, low and the two averages are all strings, so ranges or comparisons require parsing
     * first.
     */
    private String topPrice;
    private String bottomPrice;
    private String averagePriceOfWeek;
    private String averagePriceOfMonth;


    /**
     * Set independently of the other fields; nothing here builds it from the variety or channel
     * names.
     */
    private String priceDetailTitle;

    /**
     * A boxed Boolean, so it is null until set, which is distinct from false.
     */
    private Boolean showGuide;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public String getVarietiesName() {
        return varietiesName;
    }

    public void setVarietiesName(String varietiesName) {
        this.varietiesName = varietiesName;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(String topPrice) {
        this.topPrice = topPrice;
    }

    public String getBottomPrice() {
        return bottomPrice;
    }

    public void setBottomPrice(String bottomPrice) {
        this.bottomPrice = bottomPrice;
    }

    public String getAveragePriceOfWeek() {
        return averagePriceOfWeek;
    }

    public void setAveragePriceOfWeek(String averagePriceOfWeek) {
        this.averagePriceOfWeek = averagePriceOfWeek;
    }

    public String getAveragePriceOfMonth() {
        return averagePriceOfMonth;
    }

    public void setAveragePriceOfMonth(String averagePriceOfMonth) {
        this.averagePriceOfMonth = averagePriceOfMonth;
    }

    public String getPriceDetailTitle() {
        return priceDetailTitle;
    }

    public void setPriceDetailTitle(String priceDetailTitle) {
        this.priceDetailTitle = priceDetailTitle;
    }

    /**
     * May return null; unboxing it directly, e.g. in an if condition, throws NullPointerException
     * when the flag was never set.
     */
    public Boolean getShowGuide() {
        return showGuide;
    }

    public void setShowGuide(Boolean showGuide) {
        this.showGuide = showGuide;
    }
}
