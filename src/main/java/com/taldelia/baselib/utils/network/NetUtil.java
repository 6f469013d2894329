/*
 * Maps the active network to a small code shared with NetBroadcastReceiver's listener.
 */
package com.taldelia.baselib.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network: -1 none, 0 mobile, 1 wifi.
 */
public class NetUtil {

    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;

    private NetUtil() {
    }

    /**
     * A connected network that is not wifi (mobile, ethernet …) counts as mobile, i.e. connected.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager and no active network both count as none.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected is false while a network is still connecting, so that phase also reports
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_WIFI yields 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
