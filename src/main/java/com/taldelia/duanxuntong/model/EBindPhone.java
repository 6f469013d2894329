package com.taldelia.duanxuntong.model;

/**
 * 绑定手机号事件
 */

public class EBindPhone {
}
