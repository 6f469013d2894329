/*
 * Binds an oil report's title, content and publish time, with the time formatted and coloured by
 * how recent it is.
 */
package com.taldelia.duanxuntong.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.OilReportModel;

public class OilReportAdapter extends BaseQuickAdapter<OilReportModel.ReportBean, BaseViewHolder> {

    public OilReportAdapter() {
        super(R.layout.item_oil_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, OilReportModel.ReportBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());

        String date = DateUtils.millTimeStampToDateTime(item.getPublishTime());
        // The current year is the first dash-separated field of today's date string.
        int currentYear = Integer.parseInt(DateUtils.todayYyyyMmDd().split("-")[0]);
        // Same three cases as the unit history list, but with the primary colour. Today is the
        // short form in the rise colour, the current year is the short form, and earlier years
        // include the year.
        if (DateUtils.parseYyyyMmDd(date).equals(DateUtils.todayYyyyMmDd())) {
            helper.setText(R.id.tv_date, DateUtils.millTimeStampToMDHM(item.getPublishTime()));
            helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.rise_color));
        } else {
            if (DateUtils.parseYyyy(date) == currentYear) {
                helper.setText(R.id.tv_date, DateUtils.millTimeStampToMDHM(item.getPublishTime()));
                helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_primary));
            } else {
                helper.setText(R.id.tv_date, DateUtils.millTimeStampToYMDHM(item.getPublishTime()));
                helper.setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, R.color.text_color_primary));
            }
        }
    }

}
