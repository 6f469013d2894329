/*
 * Binds ArticleBean rows into item_product_info with title, content and a publish time that is
 * highlighted when it falls on today. It also registers the share icon and the content text for
 * child click and long-click events.
 */
package com.taldelia.duanxuntong.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ArticleBean;

public class ProductInfoListAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> {


    public ProductInfoListAdapter() {
        super(R.layout.item_product_info);
    }


    /**
     * The date branches compare the publish time's day string with today's, then its year with the
     * first field of today's date string. Only a match on today uses rise_color.
     */
    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        String date = DateUtils.millTimeStampToDateTime(item.getPublishTime());
        int yyyy = Integer.parseInt(DateUtils.todayYyyyMmDd().split("-")[0]);
        if (DateUtils.parseYyyyMmDd(date).equals(DateUtils.todayYyyyMmDd())) {
            helper.setText(R.id.tv_date, DateUtils.formatDateTimeMDHM2(item.getPublishTime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.rise_color));
        } else if (DateUtils.parseYyyy(date) == yyyy) {
            helper.setText(R.id.tv_date, DateUtils.formatDateTimeMDHM2(item.getPublishTime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_tertiary));

        } else {
            helper.setText(R.id.tv_date, DateUtils.formatDateTimeYMDHM2(item.getPublishTime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_tertiary));
        }

        // These clicks reach the host through BaseQuickAdapter's child click and child long-click
        // listeners, so tv_content handles both a tap and a long press.
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.tv_content);
        helper.addOnLongClickListener(R.id.tv_content);
    }

}
