/*
 * Base OkGo callback that adds identity parameters and signed headers to each request and parses
 * the body into T with JsonConvert. It maps OkGo's onSuccess and onError to two abstract methods:
 * onSuccess(T) and an onError that takes a code and a message. The parse type comes from a
 * constructor or, when none is given, from the subclass's generic superclass on the first
 * conversion.
 */
package com.taldelia.baselib.net.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.taldelia.baselib.BuildConfig;
import com.taldelia.baselib.device.DeviceId;
import com.taldelia.baselib.net.NetConstants;
import com.taldelia.baselib.net.NetTools;
import com.taldelia.baselib.net.ServerStateException;
import com.taldelia.baselib.net.convert.JsonConvert;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.baselib.utils.SpHelpUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 对网络请求的公共处理
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    /**
     * At most one of type and clazz is set by a constructor; when neither is set, type is resolved
     * by reflection on the first conversion and then kept.
     */
    private Type type;
    private Class<T> clazz;

    public JsonCallback() {
        super();
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Values are read from SpHelpUtils on every start, so changes to the stored login take
        // effect on the next request.
        request.params("userName", SpHelpUtils.getString("SP_USERNAME"));
        request.params("machineCode", DeviceId.getInstance().getUniqueId());
        request.params("userId", SpHelpUtils.getLong("SP_USER_ID"));
        request.params("accessToken", SpHelpUtils.getString("SP_ACCESS_TOKEN"));
        request.params("osType", NetConstants.OS_TYPE);
        // The appKey header depends on the build type, and in debug builds also on
        // NetConstants.isAdvance.
        request.headers("version", "1.0.0");
        if (BuildConfig.DEBUG) {
            if (NetConstants.isAdvance) {
                request.headers("appKey", "ADVANCE_APP_KEY_PLACEHOLDER");
            } else {
                request.headers("appKey", "DEBUG_APP_KEY_PLACEHOLDER");
            }
        } else {
            request.headers("appKey", "RELEASE_APP_KEY_PLACEHOLDER");
        }
        // The sign is computed from the same timestamp sent in the header, together with the
        // request's base URL.
        long timeStamp = DateUtils.getCurrentDayTimeMillis();
        request.headers("timestamp", String.valueOf(timeStamp));
        request.headers("sign", NetTools.getSign(timeStamp, request.getBaseUrl()));
    }

    @Override
    public void onSuccess(Response<T> response) {
        // A successful response with a null body reports BASEMODEL_EXCEPTION; an unsuccessful or
        // null response reports RESPONSE_EXCEPTION.
        if (response != null && response.isSuccessful()) {
            T  responseBody = response.body();
            if (responseBody != null) {
                onSuccess(response.body());
            } else {
                onError(response, NetConstants.BASEMODEL_EXCEPTION, "请求出错啦，请重试！");
            }
        } else {
            onError(response, NetConstants.RESPONSE_EXCEPTION, "请求出错啦，请重试！");
        }
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // Starts as the HTTP code; a ServerStateException replaces it with the numeric server
        // status.
        int errorCode = 0;
        String errMessage = "";
        try {
            errorCode = response.code();
            Throwable exception = response.getException();
            if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                errMessage = "网络连接失败，请检查网络";
            } else if (exception instanceof SocketTimeoutException) {
                errMessage = "网络请求超时";
            } else if (exception instanceof HttpException) {
                errMessage = "服务器响应异常";
            } else if (exception instanceof StorageException) {
                errMessage = "sd卡不存在或者没有权限";
            } else if (exception instanceof ServerStateException) {
                // A non-numeric status throws NumberFormatException, which the catch below turns
                // into ERROR_EXCEPTION with a generic message.
                errorCode = Integer.parseInt(((ServerStateException) exception).code());
                errMessage = exception.getMessage();
            } else if (exception instanceof IllegalStateException) {
                errMessage = exception.getMessage();
            } else {
                // Other exception types also pass their own message through; a null message is
                // passed unchanged.
                errMessage = exception.getMessage();
            }
            onError(response, errorCode, errMessage);
        } catch (Exception e) {
            e.printStackTrace();
            onError(response, NetConstants.ERROR_EXCEPTION, "请求出错啦，请重试！");
        }
    }

    /**
     * 解析网络返回的 response 对象，生成 onSuccess 回调中需要的数据对象
     */
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        //以下代码是通过泛型解析实际参数,泛型必须传
        if (type == null) {
            // A class given to the constructor is parsed directly on every call and is never
            // stored in type.
            if (clazz == null) {
                // 如果没有通过构造函数传进来，就自动解析父类泛型的类型
                Type genType = getClass().getGenericSuperclass();
                // Requires the direct superclass to be parameterized with a concrete type; the
                // result is kept so later calls skip reflection.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                // 如果通过构造函数带入，则直接按该类型解析
                JsonConvert<T> convert = new JsonConvert<T>(clazz);
                return convert.convertResponse(response);
            }
        }
        JsonConvert<T> convert = new JsonConvert<T>(type);
        return convert.convertResponse(response);
    }

    /**
     * @param data 请求返回的数据对象
     */
    public abstract void onSuccess(T data);

    /**
     * errorCode is the HTTP code, the parsed server status, or one of the NetConstants error
     * constants used above.
     */
    public abstract void onError(Response<T> response, int errorCode, String errorMessage);
}
