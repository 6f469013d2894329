/*
 * Handles the login screen's server calls: account login, reporting a failed login attempt, and
 * account cancellation. login and loginNameOrPwdErr both fill pushToken from the cached client id
 * in UserCache, falling back to the PushManager client id. Both also send machine info from Tools.
 * A successful login or cancellation is forwarded to the attached ILoginView; the failure report
 * ignores its reply.
 */
package com.taldelia.duanxuntong.presenter;

import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.model.LoginModel;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * 账户密码登录
     */
    public void login(String username, String password) {
        // 16 is HashMap's default capacity, which is ample for the four entries.
        Map<String, String> map = new HashMap<>(16);
        map.put("account", username);
        map.put("password", password);
        // TextUtils.isEmpty is true for both null and "", so a missing cached id falls back to
        // PushManager's id for this context; for example, a cached "" sends the PushManager value.
        map.put("pushToken", TextUtils.isEmpty(UserCache.getInstance().getClientId())
                ? PushManager.getInstance().getClientid(mContext) : UserCache.getInstance().getClientId());
        map.put("machineInfo", Tools.getMachineInfo());
        //post方式提交表单数据
        OkGo.<BaseModel<LoginModel>>post("https://api.example/sms/user/login").params(map).tag(this).
                execute(new JsonCallback<BaseModel<LoginModel>>(mContext, mView, true) {
                    @Override
                    public void onSuccess(Response<BaseModel<LoginModel>> response) {
                        if (mView != null) {
                            mView.loginSuccess(response.body().getResponse());
                        }
                    }
                });
    }

    /* 登录--账号或者密码不正确 */
    public void loginNameOrPwdErr(String account, String password) {
        // Fire-and-forget record of a rejected login; the empty onSuccess discards the reply.
        // mView.getMachineCode() is called while the request is built, so a view must be attached
        // when this runs.
        OkGo.<BaseModel<Object>>post("https://api.example/sms/user/create_login_error_log")
                .params("account", account)
                .params("password", CryptoUtils.getInstance().encryptMD5(password))
                .params("machineCode", mView.getMachineCode())
                .params("pushToken", TextUtils.isEmpty(UserCache.getInstance().getClientId())
                        ? PushManager.getInstance().getClientid(mContext) : UserCache.getInstance().getClientId())
                .params("osType", "1")
                .params("machineInfo", Tools.getMachineInfo())
                .params("softVersion", Tools.getVersionName(mContext) + "|" + Tools.getVersionCode(mContext))
                .tag(this)
                .execute(new JsonCallback<BaseModel<Object>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<Object>> response) {
                    }
                });
    }

    /**
     * 注销
     */
    public void logout(String content, String userId) {
        // The Void payload means only success matters; it triggers logoutSuccess when a view is
        // attached.
        OkGo.<BaseModel<Void>>post("https://api.example/sms/user/cancellationAccount")
                .params("content", content)
                .params("userId", userId)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Void>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<Void>> response) {
                        if (mView != null) {
                            mView.logoutSuccess();
                        }
                    }
                });
    }
}
