package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup (com.lxj.xpopup): the base of every popup. The popup is a FrameLayout that,
 * on its first show(), inflates getImplLayoutId() into itself and calls onCreate(). Each show()
 * puts it in a full-screen transparent Dialog window: bottom popups at the bottom, center popups
 * in the middle, attach popups next to their atView. The window behind the popup is dimmed when
 * hasShadowBg, and a tap there dismisses when dismissOnTouchOutside.
 */
public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();

    private Dialog dialog;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Taps on the popup's own blank area must not reach the window behind it (tap-outside).
        setClickable(true);
    }

    /** The layout inflated into the popup on its first show; 0 means none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout is inflated, before the popup is first shown. */
    protected void onCreate() {
    }

    /** Called each time the popup has been put on screen. */
    protected void onShow() {
    }

    /** Called each time the popup has been taken off screen. */
    protected void onDismiss() {
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        final Container container = new Container(getContext());
        container.setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        container.addView(this, getPopupLayoutParams());

        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(BasePopupView.this)) {
                    return;
                }
                // A back press always dismisses unless the callback's onBackPressed returns true;
                // XPopup itself also lets the builder's dismissOnBackPressed(false) keep the popup
                // open.
                BasePopupView.this.dismiss();
            }
        };
        dialog.setCancelable(false);
        dialog.setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(popupInfo.moveUpToKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        dialog.show();
        if (popupInfo.autoFocusEditText) {
            focusFirstEditText(this);
        }
        // onShow runs as soon as the dialog is shown, with no entry animation. XPopup runs it only
        // after the show animation ends, and it also reports onShow to the XPopupCallback, which
        // this stub never does.
        onShow();
        return this;
    }

    public void dismiss() {
        if (!isShow()) {
            return;
        }
        if (popupInfo.xPopupCallback != null) {
            // beforeDismiss is the only dismiss event this stub gives the callback; XPopup also
            // calls the callback's onDismiss once the popup is gone.
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        Dialog closing = dialog;
        dialog = null;
        closing.dismiss();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setTranslationY(0);
        // onDismiss runs at once, because this stub has no exit animation; XPopup runs it after
        // the dismiss animation.
        onDismiss();
    }

    /** Where the popup sits in its full-screen window; attach popups are placed by Container. */
    FrameLayout.LayoutParams getPopupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * Puts an attach popup next to its atView: above it for PopupPosition.Top, below it for
     * Bottom, and without a position on the side of the atView with more room. offsetX moves it
     * right; it is kept inside the window.
     */
    void placeNextToAtView(int containerLeft, int containerTop, int containerWidth, int containerHeight) {
        View atView = popupInfo.atView;
        if (atView == null) {
            return;
        }
        int[] at = new int[2];
        atView.getLocationOnScreen(at);
        int x = at[0] - containerLeft + popupInfo.offsetX;
        int viewTop = at[1] - containerTop;
        boolean above;
        if (popupInfo.popupPosition != null) {
            above = popupInfo.popupPosition == com.lxj.xpopup.enums.PopupPosition.Top;
        } else {
            above = viewTop + atView.getHeight() / 2 > containerHeight / 2;
        }
        int y = above ? viewTop - getMeasuredHeight() : viewTop + atView.getHeight();
        x = Math.max(0, Math.min(x, containerWidth - getMeasuredWidth()));
        y = Math.max(0, Math.min(y, containerHeight - getMeasuredHeight()));
        layout(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
    }

    private boolean focusFirstEditText(View view) {
        if (view instanceof EditText) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (focusFirstEditText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The full-screen content of the popup's window. */
    private final class Container extends FrameLayout {

        Container(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (BasePopupView.this instanceof AttachPopupView && BasePopupView.this.getParent() == this) {
                int[] origin = new int[2];
                getLocationOnScreen(origin);
                placeNextToAtView(origin[0], origin[1], right - left, bottom - top);
            }
        }
    }
}
