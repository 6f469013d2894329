/*
 * Binds unit rows showing a name and a push toggle icon, and reports taps on that icon to the host
 * as child clicks.
 */
package com.taldelia.duanxuntong.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductIntroductionModel;

public class ProductIntroductionAdapter extends BaseQuickAdapter<ProductIntroductionModel.UnitPageInfoBean.ListBean, BaseViewHolder> {

    public ProductIntroductionAdapter() {
        super(R.layout.item_product_introduction);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductIntroductionModel.UnitPageInfoBean.ListBean item) {
        helper.setText(R.id.tv_name, item.getUnitName());
        // Only isPush equal to 1 shows icon_bg_push_close. Any other value, such as 0, shows
        // icon_bg_push_open.
        helper.setImageResource(R.id.iv_push, item.getIsPush() == 1 ? R.drawable.icon_bg_push_close : R.drawable.icon_bg_push_open);
        helper.addOnClickListener(R.id.iv_push);
    }

}
