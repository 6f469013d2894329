/*
 * Receives the mobile number string that LogoutPresenter.getMobile fetches.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;

public interface ILogoutView extends BaseMvpView {
    void getMobileSuccess(String mobile);
}
