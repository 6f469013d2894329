/*
 * Binds one home-page product row: image, name, price, a price change coloured by direction, a
 * content preview, a top marker and an unread dot. Read state comes from HomeReadProductUtils by
 * channel and publish time. The ll_operate view is registered for the adapter's child-click
 * callback.
 */
package com.taldelia.duanxuntong.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.utils.HomeReadProductUtils;

public class HomeProductAdapter extends BaseQuickAdapter<HomeProductModel.ProductBean, BaseViewHolder> {

    public HomeProductAdapter() {
        super(R.layout.item_home_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeProductModel.ProductBean item) {
        Glide.with(mContext).load(item.getImageUrl()).placeholder(R.drawable.icon_placeholder).error(R.drawable
                .icon_placeholder).into((ImageView) helper.getView(R.id.iv));
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_price, item.getCurrentMarketPrice());
        helper.setText(R.id.tv_price_rate, item.getRateOfPriceRange());
        // A minus wins over a plus when both appear. Blank or unsigned change text uses the flat
        // colour.
        if (!StringUtils.isBlank(item.getRateOfPriceRange()) && item.getRateOfPriceRange().contains("-")) {
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.fall_color));
            helper.setTextColor(R.id.tv_price_rate, ContextCompat.getColor(mContext, R.color.fall_color));
        } else if (!StringUtils.isBlank(item.getRateOfPriceRange()) && item.getRateOfPriceRange().contains("+")) {
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.rise_color));
            helper.setTextColor(R.id.tv_price_rate, ContextCompat.getColor(mContext, R.color.rise_color));
        }else{
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.flat_color));
            helper.setTextColor(R.id.tv_price_rate, ContextCompat.getColor(mContext, R.color.flat_color));
        }

        TextView tvContent = helper.getView(R.id.tv_content);
        // Blank content is replaced with a fixed notice, so the preview is never empty.
        tvContent.setText(StringUtils.isBlank(item.getContent()) ? "当前没有发布任何信息" : item.getContent());
        // When the stored sizeIndex setting is 3, the preview gets one line; otherwise it gets
        // two.
        tvContent.setMaxLines(SpHelpUtils.getInt("sizeIndex") == 3 ? 1 : 2);
        // Shown only for items flagged as top; for other items it is removed from the layout.
        helper.setGone(R.id.tv_top, item.isIsTop());
        // Once the product counts as read for this channel and publish time, the dot is hidden but
        // still takes up its space.
        helper.setVisible(R.id.red_dot, !HomeReadProductUtils.isReadProduct(item.getChannelId(), item
                .getPublishTime()));
        helper.addOnClickListener(R.id.ll_operate);
    }

}
