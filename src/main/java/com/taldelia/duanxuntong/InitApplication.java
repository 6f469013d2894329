/*
 * Sets up the base library and the HTTP client at process start, and defers third-party SDKs to
 * initTripartiteLibrary. That method relies on onCreate having stored the instance first.
 */
package com.taldelia.duanxuntong;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.taldelia.baselib.BaseLibConfig;
import com.taldelia.duanxuntong.service.SyncInitAppService;
import com.umeng.socialize.UMShareAPI;

/**
 * 应用入口：初始化基础库与网络；第三方SDK（个推、友盟分享、X5）在同意隐私政策后才初始化
 */
public class InitApplication extends Application {

    private static InitApplication initApplication;

    public static InitApplication getInitApplication() {
        return initApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since getInitApplication and initTripartiteLibrary read this field; both see
        // null before onCreate.
        initApplication = this;
        // BaseLibConfig is given this app, the SharedPreferences name, and a device id path under
        // the same "/duanxuntong" directory as FileConstants.CACHE_PACKET_DIR.
        BaseLibConfig.getInstance().init(this)
                .addSpName("duanxuntong")
                .addDeviceIdPath("/duanxuntong/deviceId");
        OkGo.getInstance().init(this);
    }

    /**
     * 同意隐私政策后调用（SplashActivity、PrivacyAgreementActivity）
     */
    public static void initTripartiteLibrary() {
        //个推：启动AppPushService，客户端id交给PushIntentService
        PushManager.getInstance().initialize(initApplication);
        //友盟分享
        UMShareAPI.get(initApplication);
        //X5内核
        SyncInitAppService.enqueueWork(initApplication, new Intent(initApplication, SyncInitAppService.class));
    }
}
