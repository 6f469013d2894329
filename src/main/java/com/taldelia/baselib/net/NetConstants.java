package com.taldelia.baselib.net;

/**
 * The APPSECRET values are appended to the string signed in NetTools.getSign. Which one is used
 * depends on BuildConfig.DEBUG and isAdvance.
 */
public class NetConstants {
    public static final String OS_TYPE = "1";
    /**
     * Codes other than 209 and 201 are shown to the user with the code appended.
     */
    public static final int REQ_SUCCESS = 200;
    //token 错误
    public static final int TOKEN_INVALID = 209;
    //退出登录
    public static final int LOGIN_OUT_ERROR = 201;
    //客户端请求错误（原因往往是传递的参数原因导至）
    public static final int ERROR_REQUEST_EXCEPTION = 412;
    //通用异常
    public static final int ERROR_EXCEPTION = 801;
    //解析返回对象BaseModel异常
    public static final int BASEMODEL_EXCEPTION = 803;
    //返回数据体的Model解析异常
    public static final int RESPONSE_EXCEPTION = 802;

    /**
     * 微服务网关配置{
     */
    //微服务网关请求密钥 debug
    public static final String GATEWAY_APPKEY_DEBUG = "YOUR_GATEWAY_APPKEY_DEBUG";
    //微服务网关请求密钥密钥 debug
    public static final String GATEWAY_APPSECRET_DEBUG = "YOUR_GATEWAY_APPSECRET_DEBUG";
    //微服务网关请求密钥 release
    public static final String GATEWAY_APPKEY_RELEASE = "YOUR_GATEWAY_APPKEY_RELEASE";
    //微服务网关请求密钥密钥 release
    public static final String GATEWAY_APPSECRET_RELEASE = "YOUR_GATEWAY_APPSECRET_RELEASE";
    //微服务网关请求密钥 test
    public static final String GATEWAY_APPKEY_ADVANCE = "YOUR_GATEWAY_APPKEY_ADVANCE";
    //微服务网关请求密钥密钥 test
    public static final String GATEWAY_APPSECRET_ADVANCE = "YOUR_GATEWAY_APPSECRET_ADVANCE";
    //}
    //环境标记  true 调用测试环境  false 调用正式环境
    public static boolean isAdvance = false;

}
