package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), whose service cannot be had: the service
 * (an app subclass, declared in its manifest) that receives the push events. Each event arrives as
 * a started-service Intent whose action and extras are the constants below; onStartCommand calls
 * the matching callback, on the main thread, with this service as the Context, then stops this
 * start. PushManager.initialize sends ACTION_CLIENT_ID; a transmission is an Intent with
 * ACTION_MESSAGE_DATA and EXTRA_PAYLOAD (byte[]), e.g.
 * {@code new Intent(context, PushIntentService.class).setAction(GTIntentService.ACTION_MESSAGE_DATA)
 * .putExtra(GTIntentService.EXTRA_PAYLOAD, json.getBytes())}.
 */
public abstract class GTIntentService extends Service {

    public static final String ACTION_SERVICE_PID = "com.igexin.sdk.action.SERVICE_PID";
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_MESSAGE_DATA = "com.igexin.sdk.action.MESSAGE_DATA";
    public static final String ACTION_ONLINE_STATE = "com.igexin.sdk.action.ONLINE_STATE";
    public static final String ACTION_COMMAND_RESULT = "com.igexin.sdk.action.COMMAND_RESULT";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.igexin.sdk.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED";

    /** int, with ACTION_SERVICE_PID. */
    public static final String EXTRA_PID = "pid";
    /** String, with ACTION_CLIENT_ID. */
    public static final String EXTRA_CLIENT_ID = "clientid";
    /** byte[], with ACTION_MESSAGE_DATA. */
    public static final String EXTRA_PAYLOAD = "payload";
    /** String, with ACTION_MESSAGE_DATA and the notification actions. */
    public static final String EXTRA_TASK_ID = "taskid";
    /** String, with ACTION_MESSAGE_DATA and the notification actions. */
    public static final String EXTRA_MESSAGE_ID = "messageid";
    /** boolean, with ACTION_ONLINE_STATE. */
    public static final String EXTRA_ONLINE = "online";
    /** int, with ACTION_COMMAND_RESULT. */
    public static final String EXTRA_COMMAND_ACTION = "action";
    /** String, with the notification actions. */
    public static final String EXTRA_TITLE = "title";
    /** String, with the notification actions. */
    public static final String EXTRA_CONTENT = "content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatch(Intent intent) {
        switch (intent.getAction()) {
            case ACTION_SERVICE_PID:
                onReceiveServicePid(this, intent.getIntExtra(EXTRA_PID, 0));
                break;
            case ACTION_CLIENT_ID:
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
                break;
            case ACTION_MESSAGE_DATA:
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_TASK_ID),
                        intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD)));
                break;
            case ACTION_ONLINE_STATE:
                onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
                break;
            case ACTION_COMMAND_RESULT:
                onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra(EXTRA_COMMAND_ACTION, 0)));
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(this, notificationOf(intent));
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(this, notificationOf(intent));
                break;
            default:
                break;
        }
    }

    private static GTNotificationMessage notificationOf(Intent intent) {
        return new GTNotificationMessage(intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
