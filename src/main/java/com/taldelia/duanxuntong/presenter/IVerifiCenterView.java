package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;

/**
 * 账户与安全
 */
public interface IVerifiCenterView extends BaseMvpView {
    /* 检查验证码成功 */
    void checkCancellationCodeSuccess();

    /* 获取验证码 */
    void getVerifiCodeSuccess();
}
