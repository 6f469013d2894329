/*
 * Builds and immediately shows popups with the MaterialDialogs library: one- and two-button
 * message dialogs, a loading indicator, an agreement prompt and a bottom sheet asking the user to
 * turn on notifications. Most message overloads share the same resource colors for title, content,
 * buttons and background, and every method that returns a dialog hands it back already shown, so
 * callers only keep it to dismiss it later. The custom loading path builds the dialog first,
 * changes its window, and ties a frame animation's start and stop to the show and dismiss events.
 * The notification sheet reads and writes a preference flag under the caller's key and calls the
 * listener once on each path.
 */
package com.taldelia.duanxuntong.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.ui.listener.OnNotificationOperateListener;

/**
 * DiaLog管理类
 */

public class DiaLogUtils {

    /**
     * Instances hold no state, since every helper is static.
     */
    public DiaLogUtils() {

    }

    /**
     * 单按钮，页面提示弹窗
     */
    public static MaterialDialog showDialog(Context context, String content) {
        // Uses the app's default title string and a single button from R.string.app_dialog_iknow
        // with no callback, so tapping it only closes the dialog; the back key and outside touches
        // also close it because cancelling is left at the library default.
        return new MaterialDialog.Builder(context)
                .title(R.string.app_dialog_title)
                .content(content)
                .positiveText(R.string.app_dialog_iknow)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .show();
    }

    /**
     * 单按钮，页面提示弹窗
     */
    public static MaterialDialog showDialog(Context context, String title, String content) {
        // Same as the content-only version, but with a title the caller gives instead of the
        // default title resource.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.app_dialog_iknow)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .show();
    }

    /**
     * 单按钮，页面操作弹窗
     */
    public static MaterialDialog showDialog(Context context, String content, String positive, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        // The caller chooses the button text and gets the callback on tap; the dialog can still be
        // closed by the back key or an outside touch, and then the callback is not called.
        return new MaterialDialog.Builder(context)
                .title(R.string.app_dialog_title)
                .content(content)
                .positiveText(positive)
                .onPositive(singleButtonCallback)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .show();
    }

    /**
     * 单按钮，页面操作弹窗
     */
    public static MaterialDialog showDialog(Context context, String title, String content, String positiveText, int positiveColor, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        // Both the back key and outside touches are disabled, so the positive button is the only
        // way out. The brand color is set for the positive button first and then replaced by the
        // caller's positiveColor, which is applied because it is set later; that argument must be
        // a resolved color value, not a resource id.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .negativeColor(ContextCompat.getColor(context, R.color.brand_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .positiveText(positiveText)
                .positiveColor(positiveColor)
                .onPositive(singleButtonCallback)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    /**
     * 单按钮，页面操作弹窗
     * cancel 控制可不可以返回键取消弹框，以及点击空白处是不是可以取消
     */
    public static MaterialDialog showDialog(Context context, String content, String confirmBtnText, boolean cancel, MaterialDialog.SingleButtonCallback onPositive) {
        // One flag sets both the back key and the outside-touch behavior, e.g. cancel=false makes
        // the button the only way to close it. No button color is set here, so the button uses the
        // library's default color.
        return new MaterialDialog.Builder(context)
                .title(R.string.app_dialog_title)
                .content(content)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .cancelable(cancel)
                .canceledOnTouchOutside(cancel)
                .positiveText(confirmBtnText)
                .onPositive(onPositive)
                .show();
    }

    /**
     * 双按钮，页面操作弹窗
     */
    public static MaterialDialog showDialog(Context context, String content, String positive, String negative, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // Both buttons use the brand color, and each callback runs only for its own button; after
        // a tap the dialog closes by itself.
        return new MaterialDialog.Builder(context)
                .title(R.string.app_dialog_title)
                .content(content)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .negativeColor(ContextCompat.getColor(context, R.color.brand_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .positiveText(positive)
                .onPositive(onPositive)
                .negativeText(negative)
                .onNegative(onNegative)
                .show();
    }

    /**
     * 双按钮，页面操作弹窗
     */
    public static MaterialDialog showDialog(Context context, String title, String content, String positive, String negative, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // Same as the two-button version above, but the caller sets the title instead of the
        // default title resource.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .negativeColor(ContextCompat.getColor(context, R.color.brand_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .positiveText(positive)
                .onPositive(onPositive)
                .negativeText(negative)
                .onNegative(onNegative)
                .show();
    }

    /**
     * 双按钮，页面操作弹窗
     */
    public static MaterialDialog showDialog(Context context, String title, SpannableString content, String positive, String negative, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // Takes a SpannableString so that styling spans in the content, such as colored or bold
        // parts, stay in the shown text.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .negativeColor(ContextCompat.getColor(context, R.color.brand_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .positiveText(positive)
                .onPositive(onPositive)
                .negativeText(negative)
                .onNegative(onNegative)
                .show();
    }

    /**
     * 双按钮，页面操作弹窗
     */
    public static MaterialDialog showDialog(Context context, String content, String positive, int positiveColor, String negative, int negativeColor, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // No resource colors are applied, so title, content and background keep the library
        // defaults. positiveColor and negativeColor are color values, e.g. from
        // ContextCompat.getColor, not resource ids.
        return new MaterialDialog.Builder(context)
                .title(R.string.app_dialog_title)
                .content(content)
                .positiveText(positive)
                .positiveColor(positiveColor)
                .onPositive(onPositive)
                .negativeText(negative)
                .negativeColor(negativeColor)
                .onNegative(onNegative)
                .show();
    }

    /**
     * 双按钮，页面操作弹窗
     */
    public static MaterialDialog showDialog(Context context, String title, int titleColor, SpannableString content, int contentColor, String positive, int positiveColor, String negative, int negativeColor, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // Every color comes from the caller as a color value. Cancelling is off, and
        // autoDismiss(true) closes the dialog after either button, so a tap on one of the buttons
        // is the only way it ends.
        return new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(titleColor)
                .content(content)
                .contentColor(contentColor)
                .autoDismiss(true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(positive)
                .positiveColor(positiveColor)
                .onPositive(onPositive)
                .negativeText(negative)
                .negativeColor(negativeColor)
                .onNegative(onNegative)
                .show();
    }

    /**
     * Loading弹窗
     */
    public static MaterialDialog showProgressDialog(Context context) {
        // The helper shows the dialog itself, so the returned dialog is already visible. The back
        // key and outside touches cannot close it; only dismiss() called from code does.
        return setMaterialDialogCustomLoading(new MaterialDialog.Builder(context)
                .autoDismiss(true)
                .canceledOnTouchOutside(false)
                .cancelable(false), context);
    }

    /**
     * Loading弹窗
     */
    public static MaterialDialog showProgressDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        // progress(true, 0) makes an indeterminate spinner with the fixed "loading" text. The flags
        // decide whether the back key and outside touches close it.
        return new MaterialDialog.Builder(context)
                .content("正在加载中..")
                .autoDismiss(true)
                .cancelable(cancelable)
                .canceledOnTouchOutside(canceledOnTouchOutside)
                .progress(true, 0).show();
    }

    /**
     * 用户协议弹窗
     */
    public static MaterialDialog showPolicyDialog(Context context, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative, MaterialDialog.SingleButtonCallback onNeutral) {
        // Cancelling is off, so the user must pick agree or disagree before the dialog closes.
        return new MaterialDialog.Builder(context)
                .title(R.string.app_dialog_title)
                .title(R.string.app_policy_dialog_title)
                .content(R.string.app_policy_dialog_content)
                .positiveText("我同意")
                .onPositive(onPositive)
                .negativeText("不同意")
                .onNegative(onNegative)
                .titleColor(ContextCompat.getColor(context, R.color.labelColor))
                .contentColor(ContextCompat.getColor(context, R.color.secondaryLabelColor))
                .backgroundColor(ContextCompat.getColor(context, R.color.dialogBackgroundColor))
                .positiveColor(ContextCompat.getColor(context, R.color.brand_color))
                .onNeutral(onNeutral)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * 设置进度动画Loading弹框
     */
    private static MaterialDialog setMaterialDialogCustomLoading(MaterialDialog.Builder builder, Context activity) {
        // Without a context or builder nothing is shown and callers get null.
        if (activity == null || builder == null) {
            return null;
        }
        // Inflated with no parent because the dialog's custom-view container adds it later.
        View loadView = LayoutInflater.from(activity).inflate(R.layout.layout_materialdialog_custom_loading, null);
        final ImageView imageLoading = loadView.findViewById(R.id.image_loading);
        // The layout must give image_loading an animation-list background; another drawable type
        // makes this cast throw.
        final AnimationDrawable mImagAnimation = (AnimationDrawable) imageLoading.getBackground();
        // The true argument wraps the view in a scroll container inside the dialog.
        builder.customView(loadView, true);
        // Built but not shown yet, so the window can be changed before it appears.
        MaterialDialog materialDialog = builder.build();
        // Removing the window background and the dim and blur flags leaves only the animated image
        // over the page, without darkening what is behind it.
        materialDialog.getWindow().setBackgroundDrawable(null);
        materialDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Stopping the frame animation on dismiss keeps it from running after the dialog is gone.
        materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mImagAnimation != null) {
                    mImagAnimation.stop();//停止动画
                }
                if (imageLoading != null) {
                    imageLoading.clearAnimation();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The animation starts only once the dialog is on screen, so it begins when the user can
        // see it.
        materialDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mImagAnimation != null)
                    mImagAnimation.start();//开启动画
            }
        });
        materialDialog.show();
        return materialDialog;
    }

    /**
     * 通知栏权限提示弹窗
     */
    public static void showNotificationDialog(final Context context, final String key, final OnNotificationOperateListener listener) {
        // The sheet appears only when notifications are off and the flag stored under key is not
        // yet true. For example, with notifications on, isShow is false, the listener is called at
        // once and the flag stays unset.
        final boolean isShow;
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (!areNotificationsEnabled && !SpHelpUtils.getBoolean(key, false)) {
            isShow = true;
        } else {
            isShow = false;
        }

        if (isShow) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // With cancelling allowed, the back key or an outside touch goes through the cancel
            // listener below, which also reports the end of the prompt.
            builder.cancelable(true);

            View mView = LayoutInflater.from(context).inflate(R.layout.dialog_ready_go_notification, null, false);
            builder.customView(mView, true);

            // Built first so the click handlers can refer to the dialog and close it.
            final MaterialDialog mMaterialDialog = builder.build();
            mMaterialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onOperateFinish();
                    }
                }
            });

            // Each button calls the listener before dismissing. Closing through dismiss() does not
            // fire the cancel listener, so the listener runs once per path.
            mView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOperateFinish();
                    }
                    mMaterialDialog.dismiss();
                }
            });

            mView.findViewById(R.id.tv_open_notification).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOperateFinish();
                    }
                    // Hands off to Tools.requestNotify with the same context once the user chooses
                    // to turn notifications on.
                    Tools.requestNotify(context);
                    mMaterialDialog.dismiss();
                }
            });

            // The window settings must be applied before show(): the sheet sits at the bottom,
            // spans the full screen width and uses its own background and enter and exit
            // animations.
            mMaterialDialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = mMaterialDialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            mMaterialDialog.getWindow().setAttributes(layoutParams);
            mMaterialDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_notification);
            mMaterialDialog.getWindow().setWindowAnimations(R.style.dialogAnim);
            mMaterialDialog.show();
            // The flag is written after showing, so later calls with the same key skip the sheet
            // while the stored value stays true.
            SpHelpUtils.put(key, true);
        } else {
            // When the sheet is skipped the listener is still called, so callers always get the
            // same completion signal.
            if (listener != null) {
                listener.onOperateFinish();
            }
        }
    }
}
