package com.taldelia.duanxuntong.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.utils.HighlightUtil;

/**
 * Binds home product search results with a name and image. The name's matches are marked in
 * mark_color once a keyword has been set through setKeyWord.
 */
public class SearchResultAdapter extends BaseQuickAdapter<HomeProductModel.ProductBean, BaseViewHolder> {

    private String keyword;

    public SearchResultAdapter() {
        super(R.layout.item_product_search_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeProductModel.ProductBean item) {
        // A non-empty keyword trims the name, turning a blank or null name into "", and passes it
        // to HighlightUtil.highStr. Otherwise the name is set unchanged.
        if (!TextUtils.isEmpty(keyword)) {
            String reTitle = StringUtils.isBlank(item.getName()) ? "" : item.getName().trim();
            helper.setText(R.id.tv_name, HighlightUtil.highStr(ContextCompat.getColor(mContext, R.color.mark_color), reTitle, keyword));
        } else {
            helper.setText(R.id.tv_name, item.getName());
        }


        // The image comes from getImageUrl, with icon_placeholder shown while loading and on
        // failure.
        Glide.with(mContext).load(item.getImageUrl())
                .placeholder(R.drawable.icon_placeholder)
                .error(R.drawable.icon_placeholder)
                .into((ImageView) helper.getView(R.id.iv));
    }



    /**
     * Affects only rows bound after this call; visible rows need a rebind to change.
     */
    public void setKeyWord(String keyWord) {
        this.keyword = keyWord;
    }
}
