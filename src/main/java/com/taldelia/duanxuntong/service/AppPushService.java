package com.taldelia.duanxuntong.service;

import com.igexin.sdk.PushService;

/**
 * 重写个推Service
 */
public class AppPushService extends PushService {

}
