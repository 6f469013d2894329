/*
 * Shows status screens in place of a content view through an IVaryViewHelper: each show method
 * inflates the message or loading layout, fills its text, icon and reload hint, and passes it to
 * showLayout, while restore stops any running loading animation and asks the helper to bring the
 * original view back. The loading animation drawable is the only state kept between calls;
 * showLoading sets it and restore stops and clears it. Every public method returns without effect
 * when the helper is null.
 */
package com.taldelia.duanxuntong.base.ui.view.load;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;

public class VaryViewHelperController {
    /**
     * May hold null if null was passed in; every public method checks it first and then does
     * nothing.
     */
    private IVaryViewHelper helper;
    private AnimationDrawable mImagAnimationDrawable;

    /**
     * Wraps the view in a VaryViewHelper, which must be an IVaryViewHelper for the delegation to
     * the other constructor to compile.
     */
    public VaryViewHelperController(View view) {
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper) {
        this.helper = helper;
    }
    /**
     * 显示无网络的View
     *
     */
    public void showNetworkError(View.OnClickListener onClickListener) {
        if (helper == null) {
            return;
        }
        View layout = helper.inflate(R.layout.message);
        TextView messageInfo = layout.findViewById(R.id.message_info);
        messageInfo.setText("网络不给力，点击屏幕重试");
        TextView tvReload = layout.findViewById(R.id.tv_reload);
        tvReload.setVisibility(View.VISIBLE);
        ImageView ivIcon = layout.findViewById(R.id.message_icon);
        ivIcon.setImageResource(R.drawable.iv_load_fail_normal);
        if (onClickListener != null)
            layout.setOnClickListener(onClickListener);
        helper.showLayout(layout);
    }

    /**
     * 显示其他错误类型
     *
     * @param errorMsg        错误描述
     * @param onClickListener 可为空
     */
    public void showError(String errorMsg, View.OnClickListener onClickListener) {
        if (helper == null) {
            return;
        }
        View layout = helper.inflate(R.layout.message);
        TextView messageInfo = layout.findViewById(R.id.message_info);
        TextView tvReload = layout.findViewById(R.id.tv_reload);
        tvReload.setVisibility(View.VISIBLE);
        // errorMsg is shown only when StringUtils.isBlank rejects it; otherwise the fixed failure
        // text is used.
        if (!StringUtils.isBlank(errorMsg)) {
            messageInfo.setText(errorMsg);
        } else {
            messageInfo.setText("页面加载失败咯");
        }
        ImageView ivIcon = layout.findViewById(R.id.message_icon);
        ivIcon.setImageResource(R.drawable.iv_unknow_mitake_normal);
        if (onClickListener != null)
            layout.setOnClickListener(onClickListener);
        helper.showLayout(layout);
    }

    /**
     * 显示其他错误类型
     *
     * @param errorMsg        错误描述
     * @param emptyImg        错误图片
     * @param onClickListener 可为空
     */
    public void showError(String errorMsg, int emptyImg, View.OnClickListener onClickListener) {
        if (helper == null) {
            return;
        }
        View layout = helper.inflate(R.layout.message);
        TextView messageInfo = layout.findViewById(R.id.message_info);
        TextView tvReload = layout.findViewById(R.id.tv_reload);
        tvReload.setVisibility(View.VISIBLE);
        if (!StringUtils.isBlank(errorMsg)) {
            messageInfo.setText(errorMsg);
        } else {
            messageInfo.setText("页面加载失败咯");
        }
        ImageView ivIcon = layout.findViewById(R.id.message_icon);
        ivIcon.setImageResource(emptyImg);
        if (onClickListener != null)
            layout.setOnClickListener(onClickListener);
        helper.showLayout(layout);
    }

    /**
     * 显示空的View
     *
     * @param onClickListener 可为空
     */
    public void showEmpty(String emptyMsg, View.OnClickListener onClickListener) {
        if (helper == null) {
            return;
        }
        View layout = helper.inflate(R.layout.message);
        TextView messageInfo = layout.findViewById(R.id.message_info);
        TextView tvReload = layout.findViewById(R.id.tv_reload);
        tvReload.setVisibility(View.GONE);
        if (!StringUtils.isBlank(emptyMsg)) {
            messageInfo.setText(emptyMsg);
        } else {
            messageInfo.setText("暂时没有数据哦");
        }
        ImageView ivIcon = layout.findViewById(R.id.message_icon);
        ivIcon.setImageResource(R.drawable.iv_filter_no_result_normal);
        if (onClickListener != null)
            layout.setOnClickListener(onClickListener);
        helper.showLayout(layout);
    }

    /**
     * 显示空的View
     *
     * @param onClickListener 可为空
     */
    public void showEmpty(String emptyMsg, int emptyImg, View.OnClickListener onClickListener) {
        if (helper == null) {
            return;
        }
        View layout = helper.inflate(R.layout.message);
        TextView messageInfo = layout.findViewById(R.id.message_info);
        TextView tvReload = layout.findViewById(R.id.tv_reload);
        tvReload.setVisibility(View.GONE);
        if (!StringUtils.isBlank(emptyMsg)) {
            messageInfo.setText(emptyMsg);
        } else {
            messageInfo.setText("暂时没有数据哦");
        }
        ImageView ivIcon = layout.findViewById(R.id.message_icon);
        ivIcon.setImageResource(emptyImg);
        if (onClickListener != null)
            layout.setOnClickListener(onClickListener);
        helper.showLayout(layout);
    }

    /**
     * 显示正在加载的View
     */
    public void showLoading(String msg) {
        if (helper == null) {
            return;
        }
        View layout = helper.inflate(R.layout.loading);
        // When StringUtils.isBlank accepts msg, the loading text view is left untouched and keeps
        // whatever the layout defines.
        if (!StringUtils.isBlank(msg)) {
            TextView messageInfo = layout.findViewById(R.id.loading_msg);
            messageInfo.setText(msg);
        }
        ImageView ivAnimation = layout.findViewById(R.id.image_animation);
        // The background of image_animation must be an AnimationDrawable for this cast; a null
        // background yields null here and the start call then does nothing. The drawable is stored
        // so restore can stop it later.
        mImagAnimationDrawable = (AnimationDrawable) ivAnimation.getBackground();
        statrLoadAnimation();
        helper.showLayout(layout);
    }

    private void statrLoadAnimation() {
        if (mImagAnimationDrawable != null) {
            mImagAnimationDrawable.start();
        }
    }

    /**
     * Clears the field after stopping, so a repeated restore skips the stop and a later
     * showLoading stores a new drawable.
     */
    private void stopLoadAnimation() {
        if (mImagAnimationDrawable != null) {
            mImagAnimationDrawable.stop();
            mImagAnimationDrawable = null;
        }
    }

    /**
     * 恢复View的状态
     */
    public void restore() {
        if (helper == null) {
            return;
        }
        stopLoadAnimation();
        helper.restoreView();
    }

}
