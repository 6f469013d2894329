/*
 * Connects WebViewActivity's annotated fields to views found in the layout and wires the back view
 * to onImgBackClicked. unbind clears all of it again. Each lookup is required, so a layout missing
 * one of these ids fails at bind time, and the quoted field text appears in the message.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelia.duanxuntong.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    /**
     * Kept so unbind can still remove the click listener after the target's fields are cleared.
     */
    private View rlBackView;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        // With no source view given, the activity's whole decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onImgBackClicked'");
        target.rlBack = view;
        rlBackView = view;
        // The debouncing listener drops a click that arrives too soon after a previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImgBackClicked();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.rlFun1 = Utils.findRequiredView(source, R.id.rl_fun1, "field 'rlFun1'");
        target.vgWeb = Utils.findRequiredViewAsType(source, R.id.vgWeb, "field 'vgWeb'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.rlBack = null;
        target.tvTitle = null;
        target.rlFun1 = null;
        target.vgWeb = null;

        rlBackView.setOnClickListener(null);
        rlBackView = null;
    }
}
