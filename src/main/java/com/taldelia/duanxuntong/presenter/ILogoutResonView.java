/*
 * Single success callback for an account-cancellation flow; it takes no data.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;

public interface ILogoutResonView extends BaseMvpView {
    /**
     * 注销成功
     */
    void exitSuccess();
}
