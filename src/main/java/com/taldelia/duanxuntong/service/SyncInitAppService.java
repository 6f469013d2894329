/*
 * Runs one-off start-up work in the background as a JobIntentService. enqueueWork schedules the
 * work under a fixed job id. onHandleWork then prepares the QbSdk web engine if the stored
 * privacy-policy flag allows it. After that it posts a persistent developer notification in debug
 * builds, or calls checkPatch in release builds.
 */
package com.taldelia.duanxuntong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.BuildConfig;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.ui.activity.DevActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class SyncInitAppService extends JobIntentService {
    /**
     * Every enqueueWork call uses this one id, so all work is queued to the same job.
     */
    public static final int JOB_ID = 132568999;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context,SyncInitAppService.class,JOB_ID,work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // initX5 returns at once unless SP_POLICY is true, and the branch below runs either way.
        initX5();
        if(BuildConfig.DEBUG){
            buildDevNotification();
        }else{
            checkPatch();
        }

    }

    private void checkPatch(){

    }

    /**
     * 初始化X5
     */
    private void initX5() {
        // 未同意隐私政策时不初始化
        if(!SpHelpUtils.getBoolean("SP_POLICY",false))
            return;
        // The speedy classloader setting is applied through initTbsSettings before
        // initX5Environment starts the engine.
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // Only logs whether the X5 core ended up in use. Nothing else waits on this callback.
            @Override
            public void onViewInitFinished(boolean isX5) {
                // x5內核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + isX5);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5內核初始化接口
        QbSdk.setDownloadWithoutWifi(true);
        // Starts engine setup with the callback above. Because of setDownloadWithoutWifi(true),
        // core downloads may also use mobile data.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Posts an ongoing notification that auto-cancel does not remove and whose tap opens
     * DevActivity. The fixed id 12345 means each repeated run updates the same notification
     * instead of adding another.
     */
    private void buildDevNotification(){
        String channelID = "0001";
        String channelName = "DEV";

        int requestCode = 12345;
        Intent intent = new Intent(this, DevActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.notification)
                .setTicker("您有一条消息，请注意查收")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setContentText("开发者模式正在运行")
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                .setOngoing(true)
                .setShowWhen(true)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), requestCode, intent,PendingIntent.FLAG_CANCEL_CURRENT));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Same threshold as in PushIntentService. Channel "0001" is shared with push
        // notifications.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Always uses high importance, with no brand check. Because the channel id matches the
            // push channel, whichever service creates it first sets its name and importance.
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(channelID);
        }
        Notification notification = builder.build();
        if (null != notificationManager) {
            notificationManager.notify(requestCode, notification);
        }
    }
}
