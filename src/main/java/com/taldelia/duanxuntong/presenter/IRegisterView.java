/*
 * Callbacks for registration and password recovery. Two of them receive the raw BaseModel
 * envelope, register gets a LoginModel, and getMobileSuccess gets a plain string.
 */
package com.taldelia.duanxuntong.presenter;

import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.model.LoginModel;

public interface IRegisterView extends BaseMvpView {
    /* 获取验证码成功 */
    void getValidateCode(BaseModel data);

    /* 快速登录注册成功 */
    void register(LoginModel data);

    /* 找回密码成功 */
    void findOrReversePwd(BaseModel data);

    /* 获取手机号 */
    void getMobileSuccess(String data);
}
