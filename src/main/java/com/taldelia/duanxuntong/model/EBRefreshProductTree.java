package com.taldelia.duanxuntong.model;

/**
 * 刷新 产品 tree
 */

public class EBRefreshProductTree {
}
