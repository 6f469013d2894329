/*
 * Sends three independent requests for the update-check flow: the latest version info, the push
 * settings, and the mourning-theme switch. Each is a POST tagged with this presenter. On success
 * it forwards the unwrapped payload, or a bare signal, to the attached ICheckUpdateView. No state
 * is shared between the calls, and they may be issued in any order.
 */
package com.taldelia.duanxuntong.presenter;

import android.util.ArrayMap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.model.MournModel;
import com.taldelia.duanxuntong.model.VersionModel;

import java.util.Map;

/**
 * apk更新
 */
public class CheckUpdatePresenter extends BasePresenter<ICheckUpdateView> {

    /**
     * 版本更新
     */
    public void updateVersion(String device, String clientVersion, String versionCode, String marketType, String clientType) {
        // Collects the five client-description fields into one map so they go onto the request in
        // a single params call.
        Map<String, String> params = new ArrayMap<>();
        params.put("device", device);
        params.put("clientVersion", clientVersion);
        params.put("versionCode", versionCode);
        params.put("marketType", marketType);
        params.put("clientType", clientType);
        // tag(this) files the request under this presenter, so OkGo can cancel it together with
        // the presenter's other requests by that tag.
        OkGo.<BaseModel<VersionModel>>post("https://api.example/sms/version/latest").params(params).tag(this)
                .execute(new JsonCallback<BaseModel<VersionModel>>
                        (mContext, mView, false, 1, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<VersionModel>> response) {
                        // mView can be null by the time the asynchronous reply arrives, so the
                        // view is notified only while one is attached. getResponse() unwraps the
                        // BaseModel envelope.
                        if (mView != null) {
                            mView.checkUpdate(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * 推送开关
     */
    public void updateCid(int needPush, int needSend, String pushToken) {
        // Sends the two int flags and the push token as form fields. The reply's String payload is
        // not read; updateCid only signals success.
        OkGo.<BaseModel<String>>post("https://api.example/sms/user/cid")
                .params("needPush", needPush)
                .params("needSend", needSend)
                .params("pushToken", pushToken)
                .tag(this)
                .execute(new JsonCallback<BaseModel<String>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<String>> response) {
                        // Unlike updateVersion, this handler runs the inherited onSuccess before
                        // notifying the view.
                        super.onSuccess(response);
                        if (mView != null) {
                            mView.updateCid();
                        }
                    }
                });
    }

    /* 是否开启丧假 */
    public void mournSwitch() {
        // Takes no parameters. The MournModel payload is unwrapped and handed to mournSwitch after
        // the inherited onSuccess has run.
        OkGo.<BaseModel<MournModel>>post("https://api.example/sms/theme/mournSwitch")
                .tag(this)
                .execute(new JsonCallback<BaseModel<MournModel>>(mContext, mView, false, true, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<MournModel>> response) {
                        super.onSuccess(response);
                        if (mView != null) {
                            mView.mournSwitch(response.body().getResponse());
                        }
                    }
                });
    }
}
