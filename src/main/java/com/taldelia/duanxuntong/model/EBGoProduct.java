package com.taldelia.duanxuntong.model;

/**
 * 跳转到产品栏目下
 */

public class EBGoProduct {
}
