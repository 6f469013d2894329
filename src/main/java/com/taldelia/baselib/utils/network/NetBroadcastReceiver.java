/*
 * Forwards connectivity broadcasts to one listener as -1, 0 or 1. It reads the state fresh from
 * NetUtil rather than from the intent.
 */
package com.taldelia.baselib.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Registered for CONNECTIVITY_ACTION; tells its listener the new network state (see NetUtil).
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetChangeListener netChangeListener;

    public void setNetChangeListener(NetChangeListener netChangeListener) {
        this.netChangeListener = netChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or a missing listener, are ignored. Every broadcast is reported, even
        // when the value equals the last one.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && netChangeListener != null) {
            netChangeListener.onChangeListener(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetChangeListener {
        /**
         * @param netWorkState -1 none, 0 mobile, 1 wifi
         */
        void onChangeListener(int netWorkState);
    }
}
