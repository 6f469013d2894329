/*
 * Looks up the mobile number for a user name with one tagged POST and hands the returned string to
 * the attached ILogoutView.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;

/**
 * 注销
 */
public class LogoutPresenter extends BasePresenter<ILogoutView> {

    /**
     * 获取手机号
     */
    public void getMobile(String userName) {
        // userName is sent under userNameOrMobile with a fixed type of 1. The reply's String
        // payload reaches getMobileSuccess only when a view is attached.
        OkGo.<BaseModel<String>>post("https://api.example/sms/user/mobile")
                .params("userNameOrMobile", userName)
                .params("type", 1)
                .tag(this)
                .execute(new JsonCallback<BaseModel<String>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<String>> response) {
                        if (mView != null) {
                            mView.getMobileSuccess(response.body().getResponse());
                        }
                    }
                });
    }
}
