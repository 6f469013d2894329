/*
 * Callbacks LoginPresenter fires: loginSuccess gets the unwrapped LoginModel, and logoutSuccess
 * follows the account cancellation request.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.duanxuntong.model.LoginModel;

/**
 * 登录
 */
public interface ILoginView extends BaseMvpView {
    /**
     * 登录成功
     */
    void loginSuccess(LoginModel data);

    void logoutSuccess();
}
