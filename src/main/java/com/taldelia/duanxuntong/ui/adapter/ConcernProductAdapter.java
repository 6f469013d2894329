/*
 * Lists products with their name and image, using the search-result row layout.
 */
package com.taldelia.duanxuntong.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductListBean;

public class ConcernProductAdapter extends BaseQuickAdapter<ProductListBean, BaseViewHolder> {


    public ConcernProductAdapter() {
        super(R.layout.item_product_search_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListBean item) {

        helper.setText(R.id.tv_name, item.getName());
        // The placeholder shows while the image loads and also replaces an image that fails to
        // load.
        Glide.with(mContext).load(item.getImageUrl()).placeholder(R.drawable.icon_placeholder).error(R.drawable
                .icon_placeholder).into((ImageView) helper.getView(R.id.iv));

    }

}
