/*
 * Carries one push message's details as strings: contact name and phone, permission flag, type,
 * title, content, information unit id, publisher id and name, publish time and message id. Setters
 * store what they receive; every getter except getMsgId passes its field through
 * StringUtils.nullStrToEmpty before returning it.
 */
package com.taldelia.duanxuntong.entity;

import com.taldelia.baselib.utils.StringUtils;

public class PushDetailEntity {
    private String contactMan;
    private String contactPhone;
    /**
     * Kept as a string rather than a boolean, so any check on it compares text.
     */
    private String hasPermission;
    private String type;
    private String title;
    private String content;
    private String informationUnitId;
    private String publisherId;
    private String publisherName;
    private String publishTime;
    private String msgId;

    /**
     * Reads through nullStrToEmpty, like the other getters apart from getMsgId; the stored field
     * itself is not changed.
     */
    public String getContactMan() {
        return StringUtils.nullStrToEmpty(contactMan);
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public String getContactPhone() {
        return StringUtils.nullStrToEmpty(contactPhone);
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getHasPermission() {
        return StringUtils.nullStrToEmpty(hasPermission);
    }

    public void setHasPermission(String hasPermission) {
        this.hasPermission = hasPermission;
    }

    public String getType() {
        return StringUtils.nullStrToEmpty(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return StringUtils.nullStrToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return StringUtils.nullStrToEmpty(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInformationUnitId() {
        return StringUtils.nullStrToEmpty(informationUnitId);
    }

    public void setInformationUnitId(String informationUnitId) {
        this.informationUnitId = informationUnitId;
    }

    public String getPublisherId() {
        return StringUtils.nullStrToEmpty(publisherId);
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return StringUtils.nullStrToEmpty(publisherName);
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublishTime() {
        return StringUtils.nullStrToEmpty(publishTime);
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returns the raw field without nullStrToEmpty, so a never-set or null message id comes back
     * as null and callers must check it before use.
     */
    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
