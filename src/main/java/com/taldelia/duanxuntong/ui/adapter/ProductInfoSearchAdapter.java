/*
 * Binds search-result ArticleBean rows into the same item_product_info layout as the plain article
 * list, adding highlighted title and content when the search returned highlight text. The time
 * format and colour and the child click registrations follow the same rules as that list.
 */
package com.taldelia.duanxuntong.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ArticleBean;
import com.taldelia.duanxuntong.utils.Tools;

/**
 * 展示搜索后文章列表
 */
public class ProductInfoSearchAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> {

    public ProductInfoSearchAdapter() {
        super(R.layout.item_product_info);
    }


    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {

        // The title is passed through Tools.getHightlightHtmlText only when both the alias and the
        // title are non-blank. If either is blank, the raw title is shown, which may be null.
        if (!StringUtils.isBlank(item.getHighlightAlias()) && !StringUtils.isBlank(item.getTitle())) {
            helper.setText(R.id.tv_title, Tools.getHightlightHtmlText(item.getTitle(), item.getHighlightAlias()));
        } else {
            helper.setText(R.id.tv_title, item.getTitle());
        }

        // Content follows the same rule as the title: both the highlight content and the content
        // must be non-blank, otherwise the plain content is set.
        if (!StringUtils.isBlank(item.getHighlightContent()) && !StringUtils.isBlank(item.getContent())) {
            helper.setText(R.id.tv_content, Tools.getHightlightHtmlText(item.getContent(), item.getHighlightContent()));
        } else {
            helper.setText(R.id.tv_content, item.getContent());
        }

        // Today is shown as month-day-hour-minute in rise_color, the same year in tertiary colour,
        // and older years with the year added.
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

        // The share icon tap, content tap and content long press go to the host's child listeners.
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.tv_content);
        helper.addOnLongClickListener(R.id.tv_content);
    }
}
