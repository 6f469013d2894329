/*
 * Customises the shared JSON callback for this app. It supplies the app's progress dialog and,
 * before each request is sent, adds the common parameters and the appKey, timestamp and signature
 * headers. Each constructor only forwards its arguments to the superclass, so fields read here,
 * such as mContext and isPublicParams, are set there.
 */
package com.taldelia.duanxuntong.base.net;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.request.base.Request;
import com.taldelia.baselib.device.DeviceId;
import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.baselib.net.NetConstants;
import com.taldelia.baselib.net.callback.BaseJsonCallback;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.BuildConfig;
import com.taldelia.duanxuntong.Constants;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;

public abstract class JsonCallback<T> extends BaseJsonCallback<T> {
    public JsonCallback(Context context) {
        super(context);
    }

    public JsonCallback(Context context, BaseMvpView mView, boolean showLoadingDialog) {
        super(context, mView, showLoadingDialog);
    }

    public JsonCallback(Context context, BaseMvpView mView, boolean showLoadingDialog, boolean isPublicParams, boolean isShowErrorToast) {
        super(context, mView, showLoadingDialog, isPublicParams, isShowErrorToast);
    }

    public JsonCallback(Context context, BaseMvpView mView, boolean showLoadingDialog, boolean isPublicParams) {
        super(context, mView, showLoadingDialog, isPublicParams);
    }

    public JsonCallback(Context context, BaseMvpView mView, boolean showLoadingDialog, int dismissLoading, boolean isEncode) {
        super(context, mView, showLoadingDialog, dismissLoading, isEncode);
    }

    public JsonCallback(Context context, BaseMvpView mView, boolean showLoadingDialog, int dismissLoading) {
        super(context, mView, showLoadingDialog, dismissLoading);
    }


    @Override
    public MaterialDialog getProgressDialog() {
        // The loading dialog comes from the app's dialog helper, built on the callback's stored
        // context.
        return DiaLogUtils.showProgressDialog(mContext);
    }

    @Override
    public void setRequestParams(Request<T, ? extends Request> request) {

        // Common parameters are added only when a context exists and the isPublicParams flag
        // passed to the constructor is true. The appKey, timestamp and sign headers below are
        // added in every case.
        if (mContext != null && isPublicParams) {
            // The device id, stored access token, OS type and app version name go in as request
            // parameters, but the version goes in as a header.
            request.params("machineCode", DeviceId.getInstance().getUniqueId());
            request.params("accessToken", SpHelpUtils.getString("SP_ACCESS_TOKEN"));
            request.params("osType", NetConstants.OS_TYPE);
            request.params("softVersion", Tools.getVersionName(mContext));
            request.headers("version", "1.0.0");
        }

        // The appKey header depends on the build type, and debug builds choose between two keys by
        // the isAdvance constant.
        if (BuildConfig.DEBUG) {
            if (Constants.CommonConstants.isAdvance) {
                request.headers("appKey", "YOUR_ADVANCE_APP_KEY");
            } else {
                request.headers("appKey", "YOUR_DEBUG_APP_KEY");
            }
        } else {
            request.headers("appKey", "YOUR_RELEASE_APP_KEY");
        }

        //计算签名
        long timeStamp = DateUtils.getCurrentDayTimeMillis();
        // One timestamp reading feeds both this header and the signature on the next line, so the
        // server gets the same value the sign was computed from.
        request.headers("timestamp", String.valueOf(timeStamp));
        // The signature is computed from the timestamp and the request's base URL only, so
        // parameters and other headers do not affect it.
        request.headers("sign", Tools.getSign(timeStamp, request.getBaseUrl()));
    }


}
