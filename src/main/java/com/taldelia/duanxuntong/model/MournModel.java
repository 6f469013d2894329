/*
 * Holds one public boolean, mourn, which is false until assigned.
 */
package com.taldelia.duanxuntong.model;

public class MournModel {
    public boolean mourn;//是否开启哀悼模式（标识是否哀悼日）
}
