/*
 * A callback with a single method, called when an operation finishes.
 */
package com.taldelia.duanxuntong.ui.listener;

public interface OnNotificationOperateListener {
    void onOperateFinish();
}
