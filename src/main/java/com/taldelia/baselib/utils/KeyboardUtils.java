/*
 * Hides, shows and detects the soft keyboard of an activity, using InputMethodManager and the
 * window's visible frame.
 */
package com.taldelia.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taldelia.baselib.device.ScreenUtils;

/**
 * Shows and hides the soft keyboard of an activity.
 */
public class KeyboardUtils {

    /**
     * A bottom strip taller than this is the keyboard rather than a navigation bar.
     */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 150;

    private KeyboardUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token, which
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the keyboard for the focused view (callers request focus first).
     */
    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
            // The decor view is asked for focus so the input method has a view to attach to.
            view.requestFocus();
        }
        // SHOW_IMPLICIT is only a hint; the system may decline to open the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The keyboard is taken as visible when it covers the bottom of the window.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // The gap between the decor bottom and the visible frame's bottom is the covered strip.
        // For example, a 900 px gap counts as the keyboard whenever dp2px(150) returns less than
        // 900.
        return decorView.getBottom() - visible.bottom > ScreenUtils.dp2px(KEYBOARD_MIN_HEIGHT_DP);
    }
}
