/*
 * A lazily created single instance holds the Application and passes it on to SpHelpUtils and
 * DeviceId setup. Its methods return this, so init must come first in the chain, because addSpName
 * and addDeviceIdPath read the stored application.
 */
package com.taldelia.baselib;

import android.app.Application;

import com.taldelia.baselib.device.DeviceId;
import com.taldelia.baselib.utils.SpHelpUtils;

public class BaseLibConfig {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile BaseLibConfig sInstance;
    private Application application;

    private BaseLibConfig() {
    }

    public static BaseLibConfig getInstance() {
        if (sInstance == null) {
            synchronized (BaseLibConfig.class) {
                if (sInstance == null) {
                    sInstance = new BaseLibConfig();
                }
            }
        }
        return sInstance;
    }

    public BaseLibConfig init(Application application) {
        this.application = application;
        return this;
    }

    /**
     * 添加自定义的SharedPreferences自定义名称
     *
     * @param spName SharedPreferences自定义名称
     */
    public BaseLibConfig addSpName(String spName) {
        // Uses whatever application init stored; before init this passes null.
        SpHelpUtils.init(application, spName);
        return this;
    }

    /**
     * 添加自定义的设备id存储位置
     *
     * @param saveDeviceIdPath 设备id存储位置路径
     */
    public BaseLibConfig addDeviceIdPath(String saveDeviceIdPath) {
        DeviceId.getInstance().initDeviceId(application, saveDeviceIdPath);
        return this;
    }
}
