/*
 * Extends Umeng's DingCallBack without adding or overriding any members.
 */
package com.taldelia.duanxuntong.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
