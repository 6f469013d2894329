/*
 * Public fields for a pushed message; hasSub starts at 1, unitId at 0, and every string field at
 * null.
 */
package com.taldelia.duanxuntong.model;

/**
 * 推送消息详情
 */

public class PushMsgModel {

    public String title;
    public String content;
    public String voiceAddress;
    public String shareUrl;
    public String msgId;
    public String isRed;
    public String hasRight;
    public long unitId;
    public int hasSub = 1;
    public String publishTime;

}
