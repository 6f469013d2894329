/*
 * Two-step phone binding: getCheckCode asks the server for a verification code keyed by
 * checkCodeKey, and smsBindPhone submits the phone with the received SMS code. Both are POSTs
 * tagged with this presenter that run the inherited onSuccess and then signal the attached
 * ILoginBindView. Neither passes payload data to the view. Nothing in the class makes the code
 * request happen before binding.
 */
package com.taldelia.duanxuntong.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;

public class LoginBindPresenter extends BasePresenter<ILoginBindView> {

    /**
     * 获取验证码
     */
    public void getCheckCode(String checkCodeKey) {
        OkGo.<BaseModel<Object>>post("https://api.example/sms/user/validateCode")
                .params("checkCodeKey", checkCodeKey)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Object>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Object>> response) {
                        super.onSuccess(response);
                        if (mView != null) {
                            mView.getCheckCodeSuccess();
                        }
                    }
                });
    }

    /**
     * 绑定手机号
     */
    public void smsBindPhone(String phone, String smsCode) {
        // Sends phone and smsCode together. bindPhoneSuccess is called only from onSuccess, so the
        // view gets this signal only when the request succeeds.
        OkGo.<BaseModel<Object>>post("https://api.example/sms/user/phoneBind")
                .params("phone", phone)
                .params("smsCode", smsCode)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Object>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Object>> response) {
                        super.onSuccess(response);
                        if (mView != null) {
                            mView.bindPhoneSuccess();
                        }
                    }
                });
    }
}
