/*
 * Sends the account requests for the user screens through OkGo and hands each parsed reply to the
 * attached IUserView. Every request is tagged with this presenter and answered by a JsonCallback
 * built from the shared mContext and mView. Each success handler does nothing when mView is null.
 * getInfo and changeReferral write the mobile, user type and referee name into SpHelpUtils
 * storage. reverseSystemConfig and logouts read the stored user name, access token and user id to
 * identify the caller, so those keys must already be stored.
 */
package com.taldelia.duanxuntong.presenter;

import android.util.ArrayMap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.base.net.JsonCallback;
import com.taldelia.duanxuntong.model.UserInfoModel;
import com.taldelia.duanxuntong.model.VersionModel;

import java.util.Map;

public class UserPresenter extends BasePresenter<IUserView> {

    /**
     * Fetches the current user's info. On success it caches mobile, type and referee name before
     * notifying the view, so code the view runs can already read the new values from SpHelpUtils.
     */
    public void getInfo() {
        OkGo.<BaseModel<UserInfoModel>>post("https://sms-api.example/sms/user/infoNew")
                .tag(this)
                .execute(new JsonCallback<BaseModel<UserInfoModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<UserInfoModel>> response) {
                        if(mView!=null){
                            SpHelpUtils.put("SP_MOBILE", response.body().getResponse().getMobile());
                            SpHelpUtils.put("SP_USER_TYPE", response.body().getResponse().getType());
                            SpHelpUtils.put("SP_REFEREE_NAME", response.body().getResponse().getRefereeName());
                            mView.getUserInfo(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * Uses the same reply type and the same getUserInfo callback as getInfo but leaves SpHelpUtils
     * untouched, so the view cannot tell which of the two requests answered.
     */
    public void getUserDetail() {
        OkGo.<BaseModel<UserInfoModel>>post("https://sms-api.example/sms/user/detail")
                .tag(this)
                .execute(new JsonCallback<BaseModel<UserInfoModel>>(mContext, mView, false) {
                    @Override
                    public void onSuccess(Response<BaseModel<UserInfoModel>> response) {
                        if(mView!=null){
                            mView.getUserInfo(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * The local SP_REFEREE_NAME is overwritten only after the server accepts the new name. The
     * view is then called with null rather than a model, so getUserInfo must handle a null
     * argument.
     */
    public void changeReferral(final String name) {
        OkGo.<BaseModel<String>>post("https://sms-api.example/sms/user/revisionOfReferrer")
                .params("refereeName",name)
                .tag(this)
                .execute(new JsonCallback<BaseModel<String>>(mContext,mView,false) {
                    @Override
                    public void onSuccess(Response<BaseModel<String>> response) {
                        if(mView!=null){
                            SpHelpUtils.put("SP_REFEREE_NAME", name);
                            mView.getUserInfo(null);
                        }
                    }
                });
    }

    /**
     * Sends the four setting values as query parameters on a GET, together with the stored
     * credentials. The whole BaseModel, not its inner response, is passed to reverseConfig.
     */
    public void reverseSystemConfig(int needPush,int voiceNotice,int smsDisplayStyle,int fontSize) {
        OkGo.<BaseModel<Void>>get("https://sms-api.example/sms/user/config")
                .params("userName", SpHelpUtils.getString("SP_USERNAME"))
                .params("accessToken", SpHelpUtils.getString("SP_ACCESS_TOKEN"))
                .params("userId",SpHelpUtils.getLong("SP_USER_ID"))
                .params("needPush",needPush)
                .params("voiceNotice",voiceNotice)
                .params("smsDisplayStyle",smsDisplayStyle)
                .params("fontSize",fontSize)
                .tag(this)
                .execute(new JsonCallback<BaseModel<Void>>(mContext,mView,false) {
                    @Override
                    public void onSuccess(Response<BaseModel<Void>> response) {
                        if(mView!=null){
                            mView.reverseConfig(response.body());
                        }
                    }
                });
    }

    public void updateVersion(String device, String clientVersion, String versionCode,String marketType,String clientType) {
        // Collects the five version fields into one map so they can be added with a single params
        // call.
        Map<String,String> params = new ArrayMap<>();
        params.put("device",device);
        params.put("clientVersion",clientVersion);
        params.put("versionCode",versionCode);
        params.put("marketType",marketType);
        params.put("clientType",clientType);
        OkGo.<BaseModel<VersionModel>>post("https://sms-api.example/sms/version/latest")
                .params(params)
                .tag(this)
                .execute(new JsonCallback<BaseModel<VersionModel>>(mContext,mView,true,1,false) {
                    @Override
                    public void onSuccess(Response<BaseModel<VersionModel>> response) {
                        if(mView!=null){
                            mView.update(response.body().getResponse());
                        }
                    }
                });
    }

    /**
     * Logs out with the stored credentials and passes the reply body to logout unchanged. Nothing
     * here clears the stored SpHelpUtils keys.
     */
    public void logouts() {
        OkGo.<BaseModel<Void>>post("https://sms-api.example/sms/user/logout")
                .params("userName", SpHelpUtils.getString("SP_USERNAME"))
                .params("accessToken", SpHelpUtils.getString("SP_ACCESS_TOKEN"))
                .params("userId",SpHelpUtils.getLong("SP_USER_ID"))
                .tag(this)
                .execute(new JsonCallback<BaseModel<Void>>(mContext,mView,true) {
                    @Override
                    public void onSuccess(Response<BaseModel<Void>> response) {
                        if(mView!=null){
                            mView.logout(response.body());
                        }
                    }
                });
    }

}
