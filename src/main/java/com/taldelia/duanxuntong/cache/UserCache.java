/*
 * Holds session values shared across the app (message id, page, publish time, client id and a gray
 * flag) in a single lazily created instance.
 */
package com.taldelia.duanxuntong.cache;

public class UserCache {

    private static UserCache ourInstance = null;
    /**
     * Starts false until setGray changes it.
     */
    private boolean isGray=false;
    /**
     * All string fields stay null until their setters run, and the getters return them unchanged.
     */
    private String msgId;
    private String page;
    private String publishTime;
    private String clientId;

    private UserCache() {
    }

    /**
     * Checks for null before and after taking the class lock, so calls made after creation skip
     * the lock.
     */
    public static UserCache getInstance() {
        if (ourInstance == null) {
            synchronized (UserCache.class) {
                if (ourInstance == null) {
                    ourInstance = new UserCache();
                }
            }
        }
        return ourInstance;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isGray() {
        return isGray;
    }

    public void setGray(boolean gray) {
        isGray = gray;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
