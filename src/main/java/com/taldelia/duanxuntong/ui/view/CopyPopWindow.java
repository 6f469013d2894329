/*
 * A small popup anchored to a view that shows a single copy action. Tapping its root dismisses the
 * popup first and then calls the OnCopyClickListener given to the constructor, if there is one.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.AttachPopupView;
import com.taldelia.duanxuntong.R;

public class CopyPopWindow extends AttachPopupView {
    private Context context;
    private LinearLayout llRoot;

    private OnCopyClickListener listener;

    public CopyPopWindow(Context context, OnCopyClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_copy;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        llRoot = findViewById(R.id.ll_root);
        //拷贝点击监听
        llRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.clickedCopy();
                }
            }
        });
    }

    /**
     * Implemented by the caller to perform the copy. It is called once for each tap on the popup's
     * root.
     */
    public interface OnCopyClickListener {
        void clickedCopy();

    }

}
