/*
 * Lists products by name only, reusing the name row layout of the unit search list.
 */
package com.taldelia.duanxuntong.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductListBean;

public class InterestInfoAdapter extends BaseQuickAdapter<ProductListBean, BaseViewHolder> {


    public InterestInfoAdapter() {
        super(R.layout.item_information_unit_search);
    }
    @Override
    protected void convert(BaseViewHolder helper, ProductListBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }




}
