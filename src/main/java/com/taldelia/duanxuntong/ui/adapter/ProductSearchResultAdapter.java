/*
 * Binds product search results with a name and picture. The name's matches are marked in
 * mark_color when a keyword has been set through setKeyWord.
 */
package com.taldelia.duanxuntong.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductSearchModel;
import com.taldelia.duanxuntong.utils.HighlightUtil;

public class ProductSearchResultAdapter extends BaseQuickAdapter<ProductSearchModel, BaseViewHolder> {

    /**
     * Read on every bind; null or empty turns highlighting off.
     */
    private String keyword;

    public ProductSearchResultAdapter() {
        super(R.layout.item_product_search_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductSearchModel item) {
        // With a keyword, the name is trimmed, and a blank or null name becomes "" before
        // HighlightUtil.highStr marks it. Without a keyword, the raw, untrimmed name is set.
        if (!TextUtils.isEmpty(keyword)) {
            String reTitle = StringUtils.isBlank(item.getName()) ? "" : item.getName().trim();
            helper.setText(R.id.tv_name, HighlightUtil.highStr(ContextCompat.getColor(mContext, R.color.mark_color), reTitle, keyword));
        } else {
            helper.setText(R.id.tv_name, item.getName());
        }


        // Uses icon_placeholder both while loading and on error.
        Glide.with(mContext).load(item.getPicture())
                .placeholder(R.drawable.icon_placeholder)
                .error(R.drawable.icon_placeholder)
                .into((ImageView) helper.getView(R.id.iv));
    }



    /**
     * Rows already on screen keep their old marking until they are bound again.
     */
    public void setKeyWord(String keyWord) {
        this.keyword = keyWord;
    }
}
