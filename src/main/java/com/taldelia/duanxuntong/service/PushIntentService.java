/*
 * Receives callbacks from the push SDK's intent service and turns each pass-through message into a
 * system notification. The client id the SDK reports is kept in UserCache. Each payload is decoded
 * to a string and parsed with Gson into PushDetailEntity. When parsing succeeds, a notification is
 * posted whose tap opens PushStationActivity with the raw payload string. The other SDK callbacks
 * are left empty.
 */
package com.taldelia.duanxuntong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.taldelia.baselib.device.DeviceInfo;
import com.taldelia.baselib.log.LogUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.entity.PushDetailEntity;
import com.taldelia.duanxuntong.ui.activity.PushStationActivity;

import java.util.Random;

public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientID) {
        LogUtils.e("onReceiveClientId -> clientid = " + clientID);
        // Stores the id in the UserCache singleton, where other code can read it.
        UserCache.getInstance().setClientId(clientID);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset. The notification is
        // built before the payload is logged.
        buildNotification(new String(msg.getPayload()));
        LogUtils.e("推送数据：" + new String(msg.getPayload()));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Parses the payload, then builds and posts one notification. A payload that is malformed
     * JSON, or that parses to null, is dropped without a notification.
     */
    private void buildNotification(String msg){
        PushDetailEntity entity = null;
        try {
            entity = new Gson().fromJson(msg,PushDetailEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(entity == null){
            return;
        }
        String channelID = "0001";
        String channelName = getString(R.string.app_name);
        // nextInt(9999) yields 0..9998, so requestCode runs from 1 to 9999. It serves as both the
        // PendingIntent request code and the notification id, so each message gets its own
        // notification and tap intent unless two draws match.
        int requestCode = new Random().nextInt(9999)+1;

        LogUtils.d("requestCode = "+requestCode);

        Intent intent = new Intent(this, PushStationActivity.class);
        intent.putExtra("payload",msg);
        // NEW_TASK is needed because the activity is launched from outside any activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder = new Notification.Builder(this);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so the
        // tap always carries this message's payload extra.
        builder.setSmallIcon(R.mipmap.notification)
                .setTicker("您有一条消息，请注意查收")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(entity.getContent())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOngoing(false)
                .setShowWhen(true)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), requestCode, intent,PendingIntent.FLAG_CANCEL_CURRENT));
        String deviceBrand = DeviceInfo.getDeviceBrand();
        // For the one device brand the code checks, the notification is marked as a
        // recommendation, and below its channel gets minimum importance. Every other brand gets
        // high importance.
        if(!StringUtils.isBlank(deviceBrand)&&"huawei".equals(deviceBrand.toLowerCase()))
            builder.setCategory(Notification.CATEGORY_RECOMMENDATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // change its importance, so the level chosen at first creation stays.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel;
            if(!StringUtils.isBlank(deviceBrand)&&"huawei".equals(deviceBrand.toLowerCase())){
                channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_MIN);
            }else{
                channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            }
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(channelID);
        }
        Notification notification = builder.build();
        if (null != notificationManager) {
            // The random requestCode doubles as the id, so new notifications are added alongside
            // older ones instead of replacing them.
            notificationManager.notify(requestCode, notification);
        }else{
            LogUtils.e("notificationManager is null!");
        }
    }
}
