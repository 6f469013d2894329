/*
 * Binds history message rows: each shows an optional title, the content, and a publish time whose
 * format and colour depend on how close it is to today.
 */
package com.taldelia.duanxuntong.ui.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductInfoHistoryModel;

/**
 * 历史消息适配器
 */
public class ProductInfoHistoryAdapter extends BaseQuickAdapter<ProductInfoHistoryModel.ListBean, BaseViewHolder> {

    public ProductInfoHistoryAdapter() {
        super(R.layout.item_product_info_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfoHistoryModel.ListBean item) {
        // An empty or null title hides tv_title, because setGone with false makes the view GONE;
        // otherwise the title is shown and filled, so a recycled row never keeps an old title.
        if (TextUtils.isEmpty(item.getTitle())) {
            helper.setGone(R.id.tv_title, false);
        } else {
            helper.setGone(R.id.tv_title, true);
            helper.setText(R.id.tv_title, item.getTitle());
        }
        helper.setText(R.id.tv_content, item.getContent());

        // The current year is the first '-'-separated field of today's date string; parseInt
        // throws if that field is not a plain integer.
        String date = DateUtils.millTimeStampToDateTime(item.getDatetime());
        int yyyy = Integer.parseInt(DateUtils.todayYyyyMmDd().split("-")[0]);
        // Same day gives month-day-hour-minute in rise_color. Same year gives that format in
        // tertiary colour, and any other year adds the year. Every branch sets the colour, so a
        // reused row does not stay highlighted.
        if (DateUtils.parseYyyyMmDd(date).equals(DateUtils.todayYyyyMmDd())) {
            helper.setText(R.id.tv_date, DateUtils.formatDateTimeMDHM2(item.getDatetime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.rise_color));
        } else if (DateUtils.parseYyyy(date) == yyyy) {
            helper.setText(R.id.tv_date, DateUtils.formatDateTimeMDHM2(item.getDatetime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_tertiary));

        } else {
            helper.setText(R.id.tv_date, DateUtils.formatDateTimeYMDHM2(item.getDatetime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_tertiary));
        }

    }
}
