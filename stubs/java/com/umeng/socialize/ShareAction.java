package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Plain stand-in for the Umeng U-Share SDK (com.umeng.socialize), whose service cannot be had: one
 * share. share() calls onStart; for a platform whose app is not installed it calls onError with a
 * message holding the SDK's code 2008 ("没有安装应用"); otherwise it hands the content to the
 * system share sheet (ACTION_SEND, sent to the platform's app, or through a chooser for MORE) and
 * calls onResult. A web page goes as text (description and URL, title as subject), an image from
 * bytes or a resource is saved to the gallery and sent as a stream, an image URL goes as text.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The app package a platform shares through; null for MORE (the system chooser). */
    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            // WEIXIN_CIRCLE goes to the same WeChat package as WEIXIN in this stub, so it reaches
            // WeChat the same way, with no separate target for moments as the SDK has.
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case DINGTALK:
                return "com.alibaba.android.rimet";
            case WXWORK:
                return "com.tencent.wework";
            default:
                return null;
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        String packageName = packageOf(platform);
        if (packageName != null && !isInstalled(packageName)) {
            fail(new Throwable("错误码：2008 错误信息：没有安装应用 " + packageName));
            return;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        String body = text;
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            body = web.getDescription() == null || web.getDescription().isEmpty()
                    ? web.toUrl() : web.getDescription() + "\n" + web.toUrl();
        } else if (image != null && image.asUrlImage() != null) {
            body = text == null ? image.asUrlImage() : text + "\n" + image.asUrlImage();
        } else if (image != null) {
            Bitmap bitmap = image.asBinImage() != null
                    ? BitmapFactory.decodeByteArray(image.asBinImage(), 0, image.asBinImage().length)
                    : BitmapFactory.decodeResource(activity.getResources(), image.asResImage());
            String saved = bitmap == null ? null
                    : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
            if (saved == null) {
                fail(new Throwable("图片保存失败"));
                return;
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (body != null) {
            send.putExtra(Intent.EXTRA_TEXT, body);
        }

        try {
            if (packageName != null) {
                send.setPackage(packageName);
                activity.startActivity(send);
            } else {
                activity.startActivity(Intent.createChooser(send, "分享到"));
            }
        } catch (ActivityNotFoundException e) {
            fail(e);
            return;
        }
        // In this stub, onResult comes as soon as the share sheet or app has been opened, not when
        // the user finishes sharing, and onCancel is never called. The SDK instead reports the
        // platform's own outcome.
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private void fail(Throwable t) {
        if (listener != null) {
            listener.onError(platform, t);
        }
    }
}
