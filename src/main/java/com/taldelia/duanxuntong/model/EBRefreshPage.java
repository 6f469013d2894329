package com.taldelia.duanxuntong.model;

/**
 * 刷新页面事件
 */

public class EBRefreshPage {
}
