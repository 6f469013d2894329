/*
 * Holds one search hit: a product's channel id, name and picture, the same fields as a tree node
 * without flags or children.
 */
package com.taldelia.duanxuntong.model;

/**
 * An element of the product/searchForProducts response (a JSON array).
 */
public class ProductSearchModel {

    private long channelId;
    private String name;
    private String picture;

    public long getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
