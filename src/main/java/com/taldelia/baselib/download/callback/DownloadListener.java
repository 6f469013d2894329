/*
 * Two no-argument callbacks: an Android O install request and a forced exit.
 */
package com.taldelia.baselib.download.callback;

public interface DownloadListener {
    void applyAndroidOInstall();

    void forceExit();
}
