/*
 * Binds search history groups: each row shows a group title and builds a nested list of that
 * group's entries.
 */
package com.taldelia.duanxuntong.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.SearchHistoryBean;
import com.taldelia.duanxuntong.utils.Tools;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistoryBean, BaseViewHolder> {

    public SearchHistoryAdapter() {
        super(R.layout.item_search_history);
    }

    /**
     * The group title is set before the nested list, whether or not the group has entries.
     */
    @Override
    protected void convert(BaseViewHolder helper, SearchHistoryBean item) {
        helper.setText(R.id.tv_title, item.getTitle());

        // The child list is rebuilt on every bind. An empty or missing list clears rv_content.
        if (!Tools.isEmptyList(item.getList())) {
            RecyclerView rv = helper.getView(R.id.rv_content);
            // Vertical scrolling is turned off, so the nested list does not scroll by itself
            // inside the outer one.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rv.setLayoutManager(layoutManager);
            // A new child adapter and layout manager are created on each bind, so no state is
            // carried over from the previous item shown in this row.
            SearchHistoryChildAdapter childAdapter = new SearchHistoryChildAdapter();
            rv.setAdapter(childAdapter);
            childAdapter.setNewData(item.getList());
        } else {
            ((RecyclerView) helper.getView(R.id.rv_content)).setAdapter(null);
        }
    }
}
