/*
 * Shows each search hit's unit name, marked up by Tools.getHightlightHtmlText when a highlight is
 * present.
 */
package com.taldelia.duanxuntong.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.InfomationUnitSearchModel;
import com.taldelia.duanxuntong.utils.Tools;

public class InformationUnitSearchAdapter extends BaseQuickAdapter<InfomationUnitSearchModel.ListBean, BaseViewHolder> {

    public InformationUnitSearchAdapter() {
        super(R.layout.item_information_unit_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfomationUnitSearchModel.ListBean item) {
        // Highlight markup is used only when both names are present. Otherwise the plain unit name
        // is shown, even if it is blank.
        if (!StringUtils.isBlank(item.getHighlightUnitName()) && !StringUtils.isBlank(item.getUnitName())) {
            helper.setText(R.id.tv_name, Tools.getHightlightHtmlText(item.getUnitName(), item.getHighlightUnitName()));
        } else {
            helper.setText(R.id.tv_name, item.getUnitName());
        }
    }

}
