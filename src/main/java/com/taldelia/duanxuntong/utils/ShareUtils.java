/*
 * Wraps Umeng's ShareAction to share an image, a web page or plain text on a chosen SHARE_MEDIA
 * platform. Each share method builds the media, attaches a listener that turns cancel and error
 * callbacks into toasts, and calls share(). The context is cast to Activity, so passing any other
 * Context throws ClassCastException. The image and web variants map the platform to a Chinese
 * display name. That name appears in a "not installed" toast when the error message contains
 * "2008".
 */
package com.taldelia.duanxuntong.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.duanxuntong.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {


    /**
     * 获取url中的某个参数
     *
     * @param url 地址
     * @param key 参数名
     * @return 参数值，没有时返回空字符串
     */
    public static String getDataFromUrl(String url, String key) {
        // Absent parameters yield null, which is turned into "". For example "a?id=5" with key
        // "id" returns "5", and with key "n" returns "".
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter(key);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 分享图片
     *
     * @param context  上下文，需为 Activity
     * @param imageUrl 分享image的url
     * @param bytes    图片数据，imageUrl 为空时使用
     * @param media    分享平台
     */
    public static void commonShareImage(final Context context, String imageUrl, byte[] bytes, SHARE_MEDIA media) {
        // Platforms outside this chain keep an empty name, so the not-installed toast then has
        // nothing between its two phrases.
        String platformName = "";
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {//微信
            platformName = "微信";
        } else if (media == SHARE_MEDIA.WXWORK) {
            platformName = "企业微信";
        } else if (media == SHARE_MEDIA.DINGTALK) {
            platformName = "钉钉";
        } else if (media == SHARE_MEDIA.QQ) {
            platformName = "QQ";
        } else if (media == SHARE_MEDIA.SINA) {
            platformName = "微博";
        }
        //创建分享图片
        UMImage image = null;
        // A non-empty URL takes precedence, and bytes are used only when imageUrl is null or
        // empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            image = new UMImage(context, imageUrl);//网络图片
            // The thumbnail is built from the same source as the main image.
            image.setThumb(new UMImage(context, imageUrl));
        } else {
            image = new UMImage(context, bytes);
            image.setThumb(new UMImage(context, bytes));
        }
        // Selects quality-based compression for the outgoing image.
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩

        // platformName is reassigned above, so it is not effectively final; this final copy is
        // what the anonymous listener may capture.
        final String finalPlatformName = platformName;
        new ShareAction((Activity) context).withMedia(image).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Only errors whose message contains "2008" produce a toast, and every other error
                // passes silently.
                if (throwable.getMessage().contains("2008")) {
                    ToastUtil.showToastShort(context, "您还没有安装" + finalPlatformName + "应用");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // Unlike commonShareWeb, this shows the cancel toast for every platform, QQ
                // included.
                ToastUtil.showToastShort(context,"分享取消");
            }
        }).share();
    }

    /**
     * 分享网页
     *
     * @param context     上下文，需为 Activity
     * @param shareUrl    地址 url
     * @param title       标题
     * @param description 副标题
     * @param media       社交媒体
     */
    public static void commonShareWeb(final Context context, String shareUrl, String title, String description, SHARE_MEDIA media, String... pars) {
        String platformName = "";
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {//微信
            platformName = "微信";
        } else if (media == SHARE_MEDIA.WXWORK) {
            platformName = "企业微信";
        } else if (media == SHARE_MEDIA.DINGTALK) {
            platformName = "钉钉";
        } else if (media == SHARE_MEDIA.QQ) {
            platformName = "QQ";
        } else if (media == SHARE_MEDIA.SINA) {
            platformName = "微博";
        }
        UMWeb web = new UMWeb(shareUrl);//分享地址
        web.setTitle(title);
        // The thumbnail is always the app logo resource, whatever page is shared.
        web.setThumb(new UMImage(context, R.mipmap.icon_logo));
        web.setDescription(description);

        final String finalPlatformName = platformName;
        new ShareAction((Activity) context).withMedia(web).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable.getMessage().contains("2008")) {
                    ToastUtil.showToastShort(context,"您还没有安装" + finalPlatformName + "应用");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // The cancel toast is suppressed for QQ but shown for all other platforms.
                if (share_media != SHARE_MEDIA.QQ) {
                    ToastUtil.showToastShort(context,"分享取消");
                }

            }
        }).share();
    }


    /**
     * 分享文字
     *
     * @param context 上下文，需为 Activity
     * @param text    文本内容
     * @param media   社交媒体
     */
    public static void commonShareSystem(final Context context, String text, SHARE_MEDIA media) {
        // No platform name is derived here because the error toast shows the raw throwable message
        // instead.
        new ShareAction((Activity) context).withText(text).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Every error produces a toast, in contrast to the image and web variants, which
                // react only to "2008".
                ToastUtil.showToastShort(context,"分享失败:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.showToastShort(context,"分享取消");

            }
        }).share();
    }


}
