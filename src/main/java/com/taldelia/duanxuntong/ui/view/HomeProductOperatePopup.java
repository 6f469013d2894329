/*
 * Shows a bottom sheet for one home-page product with its image, its name, a pin or unpin row, an
 * uninterested row and a cancel row. The constructor stores the product and the callback. XPopup
 * then inflates the layout named by getImplLayoutId and calls onCreate, which binds the views,
 * wires the clicks and fills the views from the product. Every tap closes the sheet first and only
 * then reports the choice to the listener, if one was given.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.BottomPopupView;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.HomeProductModel;

public class HomeProductOperatePopup extends BottomPopupView {

    private Context mContext;

    private FrameLayout flRoot;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvTop;
    private ImageView ivTop;
    private TextView tvUninterested;
    private TextView tvCancel;

    private OnOperateListener listener;

    private HomeProductModel.ProductBean productBean;
    private LinearLayout llTop;
    private LinearLayout llUninterested;

    /**
     * Both the product and the listener may be null. With no product, onCreate leaves the views as
     * the layout defines them. With no listener, the rows only close the sheet.
     */
    public HomeProductOperatePopup(Context context, HomeProductModel.ProductBean productBean, OnOperateListener listener) {
        super(context);
        this.mContext = context;
        this.productBean = productBean;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_home_product_operate;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        flRoot = findViewById(R.id.fl_root);
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        llTop = findViewById(R.id.ll_top);
        ivTop = findViewById(R.id.iv_top);
        tvTop = findViewById(R.id.tv_top);
        llUninterested = findViewById(R.id.ll_uninterested);
        tvUninterested = findViewById(R.id.tv_uninterested);
        tvCancel = findViewById(R.id.tv_cancel);

        // Click handlers are set here and not in the constructor because the views exist only
        // after XPopup has inflated the layout.
        llTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Passes the state before the action: true means the product is pinned now and
                    // the listener should unpin it. A null bean counts as not pinned, as the row
                    // offers then.
                    listener.top(productBean != null && productBean.isIsTop());
                }
            }
        });

        llUninterested.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.uninterested();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (productBean != null) {
            // The placeholder is also the error image, so a slow or failed load leaves the default
            // icon in place.
            Glide.with(mContext).load(productBean.getImageUrl())
                    .placeholder(R.drawable.icon_placeholder)
                    .error(R.drawable.icon_placeholder)
                    .into(ivIcon);

            tvName.setText(productBean.getName());
            // Text and icon both follow isIsTop. A pinned product shows the unpin label and the
            // cancel-top icon, and tapping that row sends true to the listener.
            tvTop.setText(productBean.isIsTop() ? "取消置顶" : "置顶产品");
            ivTop.setImageResource(productBean.isIsTop() ? R.drawable.icon_cancel_top : R.drawable.icon_top);
        }
    }

    /**
     * Implemented by the caller, which carries out the actual pin or interest change; the popup
     * keeps no record of the result and is closed by then.
     */
    public interface OnOperateListener {

        void top(boolean isTop);

        void uninterested();

    }

}
