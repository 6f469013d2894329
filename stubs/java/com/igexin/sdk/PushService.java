package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), whose service cannot be had: the push
 * connection service the app declares (as a subclass) in its manifest. PushManager.initialize
 * starts it; with no push server to connect to it only stays running.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
