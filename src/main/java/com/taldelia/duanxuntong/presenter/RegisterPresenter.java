/*
 * Handles account entry flows: logging in with a validation code (the method is named registers),
 * requesting a code, setting a password from a phone number and code, and looking up a mobile
 * number from a user name. The login call attaches a push client id and machine info, and its
 * LoginModel result is unwrapped for the view. getCode and findOrReverse pass the whole BaseModel
 * to the view, and getMobile unwraps a string. Every request is tagged with the presenter, and
 * results are delivered only while a view is attached.
 */
package com.taldelia.duanxuntong.presenter;

import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.model.LoginModel;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterPresenter extends BasePresenter<IRegisterView> {
    /**
     * 注册
     */
    public void registers(String userName, String validateCode) {
        Map<String, String> map = new HashMap<>(16);
        map.put("account", userName);
        map.put("validateCode", validateCode);
        // Prefers the client id cached in UserCache and asks PushManager only when the cached id
        // is null or empty, so once an id is cached PushManager is not queried.
        map.put("pushToken", TextUtils.isEmpty(UserCache.getInstance().getClientId()) ? PushManager.getInstance().getClientid(mContext) : UserCache.getInstance().getClientId());
        map.put("machineInfo", Tools.getMachineInfo());
        OkGo.<BaseModel<LoginModel>>post("https://api.service.example/lzkx/sms/user/loginByValidateCode")
                .params(map)
                .tag(this)
                .execute(new JsonCallback<BaseModel<LoginModel>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<LoginModel>> response) {
                        if (mView != null) {
                            mView.register(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * Requests a validation code for checkCodeKey. The response type is Void, so the view receives
     * the whole BaseModel rather than a payload.
     */
    public void getCode(String checkCodeKey) {
        OkGo.<BaseModel<Void>>post("https://api.service.example/lzkx/sms/user/validateCode")
                .params("checkCodeKey", checkCodeKey)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Void>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Void>> response) {
                        if (mView != null) {
                            mView.getValidateCode(response.body());
                        }
                    }
                });
    }

    /**
     * 找回密码/完善信息
     * @param userName 用户名/手机号码
     * @param password 密码
     * @param validateCode 验证码
     */
    public void findOrReverse(String userName, String password, String validateCode) {
        // Phone and user name share one field: whatever userName holds is sent as cellPhone.
        Map<String, String> map = new HashMap<>(16);
        map.put("cellPhone", userName);
        map.put("password", password);
        map.put("validateCode", validateCode);
        OkGo.<BaseModel<Void>>post("https://api.service.example/lzkx/sms/user/password")
                .params(map)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Void>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Void>> response) {
                        if (mView != null) {
                            mView.findOrReversePwd(response.body());
                        }
                    }
                });
    }

    /**
     * Looks up a mobile number for a user name or mobile, passing type through unchanged. The
     * resulting string is unwrapped from BaseModel before it reaches getMobileSuccess.
     */
    public void getMobile(String userName, String type) {
        Map<String, String> map = new HashMap<>(2);
        map.put("userNameOrMobile", userName);
        map.put("type", type);
        OkGo.<BaseModel<String>>post("https://api.service.example/lzkx/sms/user/mobile")
                .params(map)
                .tag(this)
                .execute(new JsonCallback<BaseModel<String>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<String>> response) {
                        if (mView != null) {
                            mView.getMobileSuccess(response.body().getResponse());
                        }
                    }
                });
    }
}
