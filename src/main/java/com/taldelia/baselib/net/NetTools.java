/*
 * Static helpers for network calls that cannot be instantiated. Error codes go to the view, and
 * MaterialDialog builds notice and forced re-login dialogs. A request signature is built by
 * sorting timestamp, path and version, joining them, adding a build-dependent secret, then MD5
 * hashing and upper-casing the result.
 */
package com.taldelia.baselib.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.BuildConfig;
import com.taldelia.baselib.R;
import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.baselib.net.model.MapKeyComparator;
import com.taldelia.baselib.security.MD5Util;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.SpHelpUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class NetTools {
    private NetTools() {
        /*cannot be instantiated */
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 请求失败通用处理方式
     *
     * @param baseMvpView 视图接口
     * @param code        code
     * @param content     内容
     */
    public static void showError(BaseMvpView baseMvpView, int code, String content) {
        // A null view or empty content shows nothing, even for token or logout codes.
        if (baseMvpView == null) return;
        if (TextUtils.isEmpty(content)) return;

        // Codes 209 and 201 both trigger loginOut with the raw message; any other code is
        // appended, so "fail" with 412 becomes "fail\ncode：412".
        if (NetConstants.TOKEN_INVALID == code) {
            baseMvpView.loginOut(content);
        } else if (NetConstants.LOGIN_OUT_ERROR == code) {
            baseMvpView.loginOut(content);
        } else {
            content = content + "\ncode：" + code;
            baseMvpView.showFailedError(content);
        }
    }


    public static void netDialog(Context context,String msg){
        new MaterialDialog.Builder(context).title(R.string.net_dialog_title).content(msg)
                .positiveText(R.string.net_dialog_iknow).show();
    }

    public static void logOutDialog(final Context context,String msg,final Class clazz){
        // The dialog cannot be dismissed by back or outside taps, so the positive button is the
        // only way out.
        new MaterialDialog.Builder(context).title(R.string.net_dialog_title).content(msg).cancelable(false)
                .canceledOnTouchOutside(false).positiveText(R.string.net_dialog_login)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 清空共享参数里的登录信息,关闭所有页面后跳转到指定页面
                        SpHelpUtils.put("SP_ACCESS_TOKEN", "");
                        // The user id is reset as a long 0, while the other two entries become
                        // empty strings.
                        SpHelpUtils.put("SP_USER_ID", 0L);
                        SpHelpUtils.put("SP_USERNAME", "");
                        // All tracked activities are closed first, then clazz is started from the
                        // given context.
                        AppManager.getAppManager().finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(context,clazz);
                        context.startActivity(intent);
                    }
                }).show();
    }

    /**
     * @param map param
     * @return map New
     * 对请求参数名的升序排列
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // Empty or null input returns null rather than an empty map, so callers must check.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Iteration order comes from MapKeyComparator.
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    public static String getSign(long timeStamp, String path) {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", String.valueOf(timeStamp));
        // Drops the first 27 characters of path; a shorter path throws
        // StringIndexOutOfBoundsException.
        map.put("path", path.substring(27, path.length()));
        map.put("version", "1.0.0");
        StringBuffer stringBuffer = new StringBuffer();
        Map<String, String> resultMap = NetTools.sortMapByKey(map);
        // Each entry adds its key then its value with no separator, for example timestamp 123 adds
        // "timestamp123".
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            stringBuffer.append(entry.getKey());
            stringBuffer.append(entry.getValue());
        }
        // Debug builds use the advance secret when isAdvance is set, otherwise the debug secret;
        // release builds always use the release secret.
        if (BuildConfig.DEBUG){
            if (NetConstants.isAdvance) {
                stringBuffer.append(NetConstants.GATEWAY_APPSECRET_ADVANCE);
            } else {
                stringBuffer.append(NetConstants.GATEWAY_APPSECRET_DEBUG);
            }
        }else {
            stringBuffer.append(NetConstants.GATEWAY_APPSECRET_RELEASE);
        }
        // The string is trimmed and encoded with the platform default charset before hashing.
        String sign = MD5Util.md5Hex(stringBuffer.toString().trim().getBytes());
        return sign.toUpperCase(Locale.CHINA);
    }
}
