/*
 * Feeds search history keywords into a flow layout using item_product_search_history. A tap on a
 * keyword is forwarded to an optional Callback.
 */
package com.taldelia.duanxuntong.ui.adapter;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.ui.view.flowlayout.FlowLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchHistoryAdapter extends FlowLayoutAdapter<String> {

    /**
     * Starts with an empty mutable list.
     */
    public ProductSearchHistoryAdapter(){
        this(new ArrayList<>());
    }
    public ProductSearchHistoryAdapter(List<String> list) {
        super(list);
    }

    @Override
    public void bindDataToView(ViewHolder holder, int position, String keyword) {
        holder.setText(R.id.title,keyword);
    }

    /**
     * When no callback has been set, the tap is ignored.
     */
    @Override
    public void onItemClick(int position, String keyword) {
        if (callback != null)
            callback.onClickItem(keyword);
    }

    @Override
    public int getItemLayoutID(int position, String keyword) {
        return  R.layout.item_product_search_history;
    }

    private Callback callback;
    public void setCallback(Callback callback){
        this.callback = callback;
    }

    /**
     * Receives the tapped keyword string as content.
     */
    public interface Callback{
        void onClickItem(String content);
    }
}
