package com.umeng.socialize.bean;

/**
 * Plain stand-in for the Umeng U-Share SDK (com.umeng.socialize), whose service cannot be had: the
 * share targets. MORE is the system share sheet; the others are the apps ShareAction hands the
 * content to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, DINGTALK, WXWORK, QQ, SINA, MORE
}
