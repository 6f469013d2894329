/*
 * Binds each keyword string to tv_content of item_search_history_child; the item layout is fixed
 * by the constructor and convert only sets the text.
 */
package com.taldelia.duanxuntong.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.duanxuntong.R;

/**
 * The keywords of one search history group, one per row.
 */
public class SearchHistoryChildAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHistoryChildAdapter() {
        super(R.layout.item_search_history_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content, item);
    }
}
