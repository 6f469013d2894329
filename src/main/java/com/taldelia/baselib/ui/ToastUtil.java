/*
 * Static helpers that show custom-layout toasts through DToast. Each one inflates its own layout,
 * writes the message into tv_content_default, sets the position and shows it for a fixed number of
 * milliseconds. A null context or message makes a call do nothing. Bottom toasts are raised by
 * half the screen height, and top toasts sit a few dp below the top.
 */
package com.taldelia.baselib.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dovar.dtoast.DToast;
import com.taldelia.baselib.R;
import com.taldelia.baselib.device.ScreenUtils;

/**
 * 自定义Toast 消息提示框
 */

public class ToastUtil {

    /**
     * Throwing also blocks reflective construction, so the class can only be used through its
     * static methods.
     */
    private ToastUtil(){
        throw new UnsupportedOperationException("you can't instance me");
    }

    public static void showToastShort(Context context, String message){
        if (context == null || message == null){
            return;
        }

        // With a null parent the view has no container, and setView hands it to DToast.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_custom,null);
        // Bottom-centred with a y offset of half the screen height, so a 1920-pixel-tall display
        // gives an offset of 960 pixels.
        DToast.make(context)
        .setView(view)
        .setText(R.id.tv_content_default, message)
        .setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, getYOffset(context))
        .setDuration(2000)
        .show();

    }

    public static void showToastLong(Context context, String message){
        if (context == null || message == null){
            return;
        }

        // Same as showToastShort except that the duration is 3500 ms instead of 2000.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_custom,null);
        DToast.make(context)
                .setView(view)
                .setText(R.id.tv_content_default, message)
                .setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, getYOffset(context))
                .setDuration(3500)
                .show();

    }

    public static void showDXTSuccessToast(Context context, String message) {
        if (context == null || message == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_dxt_success, null);
        // Pinned to the top with a 24 dp offset that ScreenUtils.dp2px converts to pixels, so the
        // gap scales with screen density.
        DToast.make(context)
                .setView(view)
                .setText(R.id.tv_content_default, message)
                .setGravity(Gravity.TOP, 0, ScreenUtils.dp2px(24))
                .setDuration(3500)
                .show();
    }

    public static void showSuccessToast(Context context, String message) {
        if (context == null || message == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_loginsuccess, null);
        // Same as showDXTSuccessToast but with the login-success layout and a 27 dp offset.
        DToast.make(context)
                .setView(view)
                .setText(R.id.tv_content_default, message)
                .setGravity(Gravity.TOP, 0, ScreenUtils.dp2px(27))
                .setDuration(3500)
                .show();
    }


    public static void cancelAll(){
        DToast.cancel();
    }

    public static void cancelActivity(Activity activity){
        // A null activity is ignored.
        if (activity != null){
            DToast.cancelActivityToast(activity);
        }
    }


    /**
     * 计算Toast距离底部的偏移量，取屏幕高度的一半
     */
    private static int getYOffset(Context context) {
        //获取屏幕的高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division rounds down, so a height of 1921 gives 960.
        return outMetrics.heightPixels/2;
    }


}
