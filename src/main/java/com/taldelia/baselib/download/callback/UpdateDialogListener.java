/*
 * Five no-argument callbacks for download, retry, browser download, forced exit and cancel.
 */
package com.taldelia.baselib.download.callback;

public interface UpdateDialogListener {
    void updateDownLoad();

    void updateRetry();

    void downFromBrowser();

    void forceExit();

    void cancelUpdate();
}
