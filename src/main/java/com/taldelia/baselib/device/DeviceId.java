/*
 * Resolves a device id by looking, in order, in memory, in SharedPreferences under "SP_DEVICEID",
 * and in a file under external storage. The first non-blank value found wins. Otherwise it builds
 * a new id as the MD5 of the Android id, serial, brand and model. A value read from the file is
 * copied into SharedPreferences, and a new id is saved to both stores. initDeviceId should run
 * first to supply the application and path.
 */
package com.taldelia.baselib.device;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.taldelia.baselib.file.FileIOUtils;
import com.taldelia.baselib.log.LogUtils;
import com.taldelia.baselib.security.MD5Util;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;

public class DeviceId {

    /**
     * Created on first getInstance call and reused afterwards.
     */
    private static DeviceId instance = null;

    private String saveDeviceIdPath;//设备id存储位置
    private String uniqueId;//设备id
    private Application application;

    private DeviceId() {

    }

    public static DeviceId getInstance() {
        if (instance == null) {
            instance = new DeviceId();
        }
        return instance;
    }

    public void initDeviceId(Application application, String saveDeviceIdPath) {
        this.application = application;
        this.saveDeviceIdPath = saveDeviceIdPath;
    }

    /**
     * 返回设备id：依次从内存、SP、外部存储文件中读取，都没有时根据设备信息生成
     */
    public String getUniqueId() {
        // A blank cached value is treated as missing and falls through to the stores.
        if (!StringUtils.isBlank(uniqueId)) {
            LogUtils.d("在内存中读取到id：" + uniqueId);
            return uniqueId;
        }
        // Assigning here also caches the preference value in memory for the next call.
        uniqueId = SpHelpUtils.getString("SP_DEVICEID");
        if (!StringUtils.isBlank(uniqueId)) {
            LogUtils.d("在内部缓存中读取到id：" + uniqueId);
            return uniqueId;
        }
        // 路径相对于外部存储根目录
        if (TextUtils.isEmpty(saveDeviceIdPath)) {
            // The path is joined to the external storage root by plain concatenation, so it needs
            // a leading separator, as in "/storage/emulated/0" + "/baselib".
            saveDeviceIdPath = "/baselib";
        }
        // If storage is not mounted, the short-circuit skips the file read.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !StringUtils.isBlank(uniqueId = FileIOUtils.readFile2String(Environment.getExternalStorageDirectory() + saveDeviceIdPath))) {
            SpHelpUtils.put("SP_DEVICEID", uniqueId);
            LogUtils.d("在文件中读取到id：" + uniqueId);
            return uniqueId;
        }
        String androidId;
        // Without an application, a fixed placeholder is hashed in place of the Android id, so an
        // id is still produced.
        if (application == null) {
            androidId = "the_application_is_null";
        } else {
            androidId = DeviceInfo.getAndroidId(application);
        }
        String serial = DeviceInfo.getSerialNumber(application);
        String brand = DeviceInfo.getDeviceBrand();
        String model = DeviceInfo.getSystemModel();
        // Java concatenation turns any null part into the text "null".
        String longId = androidId + serial + brand + model;
        uniqueId = MD5Util.md5Hex(longId);
        LogUtils.d("新生成id：" + uniqueId);
        SpHelpUtils.put("SP_DEVICEID", uniqueId);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The write result is only logged; a failed write does not change the returned id.
            boolean isWrite = FileIOUtils.writeFileFromString(Environment.getExternalStorageDirectory() + saveDeviceIdPath, uniqueId);
            LogUtils.d("是否写入文件：" + isWrite);
        }
        // Last fallback, so callers always get a non-blank string.
        if (StringUtils.isBlank(uniqueId)) {
            uniqueId = "the_deviceId_is_null";
        }
        return uniqueId;
    }


}
