/*
 * Carries the user's identity, access token, admin contact and the display and notification
 * settings from a login. No field has a setter, so an instance reflects one response exactly as
 * received.
 */
package com.taldelia.duanxuntong.model;

/**
 * Response of user/login and user/loginByValidateCode. Every field is cached in preferences by the
 * login screens; accessToken is the login state. type is the member type (0 ordinary, 1 trial,
 * 2 full member).
 */
public class LoginModel {

    /**
     * A long, so ids beyond the int range keep their value.
     */
    private long userId;
    private String userName;
    private String accessToken;
    private String adminName;//管理员姓名
    private String adminPhone;//管理员电话
    private int smsDisplayStyle;//短信显示样式
    private int needPush;//消息推送
    private int voiceNotice;//语音推送
    private int fontSize;//字体设置
    private String mobile;
    private int type;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAdminPhone() {
        return adminPhone;
    }

    public int getSmsDisplayStyle() {
        return smsDisplayStyle;
    }

    public int getNeedPush() {
        return needPush;
    }

    public int getVoiceNotice() {
        return voiceNotice;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getMobile() {
        return mobile;
    }

    public int getType() {
        return type;
    }
}
