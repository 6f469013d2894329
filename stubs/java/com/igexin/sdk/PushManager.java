package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), whose service cannot be had.
 * initialize(context) looks in the app's manifest for its PushService and GTIntentService
 * subclasses, starts the PushService, and delivers the client id to the GTIntentService
 * (ACTION_CLIENT_ID, so onReceiveClientId runs). The client id is made once (32 random hex
 * digits) and kept in the stand-in's own SharedPreferences, so it stays the same across runs;
 * getClientid returns it after initialize and null before.
 */
public class PushManager {

    private static final String PREFS = "igexin_sdk_standin";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager instance;

    private String clientId;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        Class<?> pushService = null;
        Class<?> intentService = null;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    Class<?> type;
                    try {
                        type = Class.forName(service.name, false, app.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    if (PushService.class.isAssignableFrom(type)) {
                        pushService = type;
                    } else if (GTIntentService.class.isAssignableFrom(type)) {
                        intentService = type;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot read the app's services", e);
        }

        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            // The client id is made here on the device, while the real Getui SDK gets it by
            // registering with Getui's push servers.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        clientId = cid;

        if (pushService != null) {
            app.startService(new Intent(app, pushService));
        }
        if (intentService != null) {
            app.startService(new Intent(app, intentService)
                    .setAction(GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }
}
