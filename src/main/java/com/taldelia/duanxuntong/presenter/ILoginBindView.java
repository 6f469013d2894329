/*
 * Callbacks LoginBindPresenter fires after the code request and the phone binding succeed.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;

/**
 * 绑定手机号
 */
public interface ILoginBindView extends BaseMvpView {

    void getCheckCodeSuccess();

    void bindPhoneSuccess();
}
