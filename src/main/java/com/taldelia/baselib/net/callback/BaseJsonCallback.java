/*
 * Base OkGo callback that drives the loading UI of an optional BaseMvpView, lets a subclass add
 * request parameters, and decodes and parses server replies into T. A request runs through
 * onStart, then convertResponse, then onSuccess or onError, then onFinish. onStart can fold all
 * URL parameters into one encoded "encodeData" parameter. convertResponse decodes the body with
 * HttpBase64Utils and checks the status field. The shared hasError flag is set true in onStart and
 * onError, cleared by a success status or onSuccess, and read by onFinish to decide whether to
 * hide loading. Subclasses supply the progress dialog and the request parameters.
 */
package com.taldelia.baselib.net.callback;

import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.baselib.net.NetConstants;
import com.taldelia.baselib.net.ServerStateException;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.net.model.SimpleModel;
import com.taldelia.baselib.utils.HttpBase64Utils;
import com.taldelia.baselib.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * 对网络请求的公共处理
 */
public abstract class BaseJsonCallback<T> extends AbsCallback<T> {

    /**
     * Every UI call in this class is guarded by a null check, so a null view turns off all
     * loading, error and logout handling.
     */
    protected BaseMvpView baseMvpView;
    // 是否有异常
    protected boolean hasError = true;

    /**
     * Set only in onStart, when showDialog is true and a context exists; onFinish dismisses it if
     * it is still showing.
     */
    protected MaterialDialog mProgressDialog;
    protected Context mContext;
    /**
     * When true, onStart skips the view's own showLoading, and onError clears the view's
     * state-view flag.
     */
    protected boolean showDialog = false;

    // 是否需要加上公共参数
    protected boolean isPublicParams = true;

    // 是否需要展示错误
    protected boolean isShowErrorToast = true;

    // 是否需要加密参数
    protected boolean isEncode = true;


    // 为1时请求成功后隐藏加载
    protected int dismissLoading = 1;

    /**
     * Defaults kept by every constructor: public params, error toast and encoding on,
     * dismissLoading 1.
     */
    public BaseJsonCallback(Context context, BaseMvpView baseMvpView, boolean showDialog) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.baseMvpView = baseMvpView;
    }

    public BaseJsonCallback(Context context, BaseMvpView baseMvpView,
                            boolean showDialog, boolean isPublicParams) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.baseMvpView = baseMvpView;
        this.isPublicParams = isPublicParams;
    }

    public BaseJsonCallback(Context context, BaseMvpView baseMvpView, boolean showDialog,
                            boolean isPublicParams, boolean isShowErrorToast) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.baseMvpView = baseMvpView;
        this.isPublicParams = isPublicParams;
        this.isShowErrorToast = isShowErrorToast;
    }

    /**
     * Any dismissLoading other than 1 keeps the view's loading visible after a successful request.
     */
    public BaseJsonCallback(Context context, BaseMvpView baseMvpView, boolean showDialog, int dismissLoading) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.dismissLoading = dismissLoading;
        this.baseMvpView = baseMvpView;
    }

    public BaseJsonCallback(Context context, BaseMvpView baseMvpView, boolean showDialog, int dismissLoading, boolean isEncode) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.dismissLoading = dismissLoading;
        this.isEncode = isEncode;
        this.baseMvpView = baseMvpView;
    }

    /**
     * Leaves baseMvpView null and showDialog false, so no dialog or view callbacks run; encoding
     * stays on.
     */
    public BaseJsonCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Reset on each start so a reused callback does not carry over the previous request's
        // result.
        hasError = true;
        if (baseMvpView != null) {
            if (showDialog && mContext != null) {
                // A failure in the subclass dialog factory is swallowed so the request still
                // proceeds.
                try {
                    mProgressDialog = getProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The view's loading state is shown only when no dialog is used, so the two indicators
            // never appear together.
            if (baseMvpView.isHasStateView() && !showDialog) {
                baseMvpView.showLoading();
            }
        }
        // Runs before encoding, so parameters added by the subclass end up inside encodeData.
        setRequestParams(request);

        if (isEncode) {
            // 将参数拼接后加密，作为 encodeData 一个参数提交
            HttpParams params = request.getParams();
            // With no URL parameters nothing is encoded and no encodeData parameter is added.
            if (params != null && params.urlParamsMap != null && !params.urlParamsMap.isEmpty()) {
                StringBuilder result = new StringBuilder();
                // Builds key=value pairs joined by "&" in the map's iteration order; e.g. {a:[1],
                // b:[x,y], c:[]} gives "a=1&b=x&c=", keeping only the first value of each key.
                for (Map.Entry<String, List<String>> stringListEntry : params.urlParamsMap.entrySet()) {
                    if (result.length() > 0)
                        result.append("&");
                    String val = "";

                    List<String> valList = stringListEntry.getValue();
                    if (valList != null && valList.size() > 0) {
                        val = valList.get(0);
                    }
                    result.append(stringListEntry.getKey());
                    result.append("=");
                    result.append(val);
                }
                LogUtils.d(request.getUrl() + "\n" + "encodeData加密前：" + result);
                // Cleared so that encodeData is the only URL parameter the server receives.
                params.urlParamsMap.clear();
                request.params("encodeData", HttpBase64Utils.INSTANCE.encode(result.toString()));
            }
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
        // Marks success for onFinish, which then may hide the view's loading.
        hasError = false;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The isShowing check and try block keep dismissal from failing when the dialog was never
        // shown or its window is gone.
        if (mProgressDialog != null && mProgressDialog.isShowing() && mContext != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseMvpView != null) {
            // Hides loading only for views without a state view, after a success, and when
            // dismissLoading is 1; stopRefresh runs in every case.
            if (!baseMvpView.isHasStateView() && !hasError && dismissLoading == 1) {
                baseMvpView.hideLoading();
            }
            baseMvpView.stopRefresh();
        }
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        hasError = true;
        if (showDialog && baseMvpView != null) {
            // With a dialog in use, the view is told it has no state view, so its later handling
            // does not wait on a state view.
            baseMvpView.setHasStateView(false);
        }
        String errStr = getErrStr(response);
        if (baseMvpView != null && isShowErrorToast) {
            baseMvpView.showFailedError(errStr);
        }
    }

    /**
     * 获取网络错误信息
     */
    protected String getErrStr(Response<T> response) {
        // Returned as is for a null response or for any exception type not matched below.
        String errStr = "网络访问异常，请检查网络";
        if (response == null) {
            return errStr;
        }
        Throwable exception = response.getException();
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            // A code of -1 gives the connection-failed text; any other code gives the timeout text
            // with the code appended.
            if (-1 == response.code()) {
                errStr = "网络连接失败，请检查网络";
            } else {
                errStr = "网络请求超时\ncode：" + response.code();
            }
        } else if (exception instanceof SocketTimeoutException) {
            errStr = "网络响应超时\ncode：" + response.code();
        } else if (exception instanceof HttpException) {
            errStr = "服务器响应异常\ncode：" + response.code();
        } else if (exception instanceof StorageException) {
            errStr = "sd卡不存在或者没有权限\ncode：" + response.code();
        } else if (exception instanceof ServerStateException) {//服务器错误
            // For the logout status only the server message is shown, without the code suffix.
            if (String.valueOf(NetConstants.LOGIN_OUT_ERROR).equals(((ServerStateException) exception).code())) {
                errStr = "" + exception.getMessage();
            } else {
                errStr = exception.getMessage() + "\ncode：" + ((ServerStateException) exception).code();
            }
        } else if (exception instanceof IllegalStateException) {//其他错误
            errStr = exception.getMessage();
        }
        return errStr;
    }

    /**
     * 解密并解析网络返回的 response 对象，生成 onSuccess 回调中需要的数据对象
     */
    @Override
    public T convertResponse(okhttp3.Response response) {
        // Declared outside the try so the JsonSyntaxException handler can parse the same decoded
        // text again.
        String decoded = "";
        String responseData;
        try {
            if (response.body() != null) {
                responseData = response.body().string();
            } else {
                responseData = null;
            }
            decoded = HttpBase64Utils.INSTANCE.decode(responseData);
            // An empty decode result becomes an IllegalStateException, which getErrStr shows by
            // its message.
            if (TextUtils.isEmpty(decoded)) {
                throw new IllegalStateException("网络连接异常，请检查网络");
            }
            LogUtils.d(response.request().url() + "\n" + "body解密后：" + decoded);
            Type[] params;
            // Reads T from the direct superclass, so the concrete class must extend
            // BaseJsonCallback with a concrete type argument, e.g. new BaseJsonCallback<Foo>(...)
            // {}.
            Type genType = getClass().getGenericSuperclass();
            if (genType != null) {
                params = ((ParameterizedType) genType).getActualTypeArguments();
            } else {
                params = new Type[0];
            }
            Type type = params[0];
            Gson gson = new Gson();
            // Parsed twice: first as BaseModel to read status and message, then as T only when the
            // status matches REQ_SUCCESS compared as a string.
            BaseModel baseModel = gson.fromJson(decoded, BaseModel.class);
            if (baseModel.getStatus().equals(String.valueOf(NetConstants.REQ_SUCCESS))) {
                T result = gson.fromJson(decoded, type);
                hasError = false;
                if (baseMvpView != null) {
                    baseMvpView.setHasStateView(false);
                }
                return result;
            } else {
                // Logout and token-invalid statuses make the view log out before the error is
                // thrown, so onError still runs afterward.
                if ((baseModel.getStatus().equals(String.valueOf(NetConstants.LOGIN_OUT_ERROR)) || baseModel.getStatus().equals(String.valueOf(NetConstants.TOKEN_INVALID)))
                        && baseMvpView != null) {
                    baseMvpView.loginOut(baseModel.getMessage());
                }
                // Carries the server message and status; getErrStr formats them and treats the
                // logout status specially.
                throw new ServerStateException(baseModel.getMessage(), baseModel.getStatus());
            }
        } catch (IOException e) {//IO异常
            e.printStackTrace();
            throw new IllegalStateException("IO异常，尝试重新刷新页面");
        } catch (JsonSyntaxException e) {//解析失败
            try {
                SimpleModel simpleModel = new Gson().fromJson(decoded, SimpleModel.class);
                e.printStackTrace();
                throw new IllegalStateException(TextUtils.isEmpty(simpleModel.getMessage()) ? "数据模型不匹配，请刷新重试" : simpleModel.getMessage());
            } catch (JsonParseException | NullPointerException jsE) {
                throw new IllegalStateException("数据模型不匹配，请刷新重试");
            }
        }
    }

    /**
     * Called in onStart when showDialog is true and a context exists; this class never shows the
     * dialog itself, and onFinish dismisses it only if it is showing.
     */
    public abstract MaterialDialog getProgressDialog();

    /**
     * Called in each onStart after the loading UI is set up and before the parameters are encoded.
     */
    public abstract void setRequestParams(Request<T, ? extends Request> request);
}
