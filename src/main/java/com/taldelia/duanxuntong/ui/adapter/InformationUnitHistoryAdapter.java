/*
 * Binds a history entry's content and a timestamp whose format and colour depend on how recent it
 * is. It also registers clicks on share and content, plus a long click on content.
 */
package com.taldelia.duanxuntong.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.InformationUnitHistoryModel;

public class InformationUnitHistoryAdapter
        extends BaseQuickAdapter<InformationUnitHistoryModel.HistoryPageInfoBean.ListBean, BaseViewHolder> {

    public InformationUnitHistoryAdapter() {
        super(R.layout.item_information_unit_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationUnitHistoryModel.HistoryPageInfoBean.ListBean item) {
        helper.setText(R.id.tv_content, item.getContent());
        String date = DateUtils.millTimeStampToDateTime(item.getTime());
        // The current year is the first dash-separated field of today's date string.
        int currentYear = Integer.parseInt(DateUtils.todayYyyyMmDd().split("-")[0]);
        // There are three cases. Today uses the short month-day-time form in the rise colour.
        // Another day this year uses the same short form in the tertiary colour. An earlier year
        // adds the year to the form.
        if (DateUtils.parseYyyyMmDd(date).equals(DateUtils.todayYyyyMmDd())) {
            helper.setText(R.id.tv_date, DateUtils.formatDateTimeMDHM2(item.getTime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.rise_color));
        } else {
            if (DateUtils.parseYyyy(date) == currentYear) {
                helper.setText(R.id.tv_date, DateUtils.formatDateTimeMDHM2(item.getTime()));
                helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_tertiary));
            } else {
                helper.setText(R.id.tv_date, DateUtils.formatDateTimeYMDHM2(item.getTime()));
                helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_tertiary));
            }
        }
        // These ids reach the adapter's child click and long-click listeners, so the screen tells
        // share taps from content taps by view id.
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.tv_content);
        helper.addOnLongClickListener(R.id.tv_content);
    }
}
