/*
 * Holds a single message with its title, content, publish time, share link and the push state of
 * its unit. Only isPush is writable, so the push switch can be updated in place after a toggle
 * without reloading.
 */
package com.taldelia.duanxuntong.model;

/**
 * Response of productInfo/share: one message shown on the detail (share) page. publishTime is
 * epoch ms; shareUrl is drawn as a QR code; isPush 1 means pushes of unitId are on.
 */
public class ProductInfoDetailModel {

    private String title;
    private String content;
    private long publishTime;
    private String shareUrl;
    private int isPush;
    private long unitId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public long getUnitId() {
        return unitId;
    }
}
