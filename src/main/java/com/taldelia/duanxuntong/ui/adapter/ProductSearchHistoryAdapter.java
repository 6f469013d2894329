package com.taldelia.duanxuntong.ui.adapter;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.ui.view.flowlayout.FlowLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchHistoryAdapter extends FlowLayoutAdapter<String> {

    /**
     * Starts from an empty, mutable list.
     */
    public ProductSearchHistoryAdapter(){
        this(new ArrayList<>());
    }
    public ProductSearchHistoryAdapter(List<String> list_bean) {
        super(list_bean);
    }

    @Override
    public void bindDataToView(ViewHolder holder, int position, String hotThing) {
        holder.setText(R.id.title,hotThing);
    }

    @Override
    public void onItemClick(int position, String hotThing) {
        // Clicks do nothing until setCallback has been called with a non-null callback.
        if (callback != null)
            callback.onClickItem(hotThing);
    }

    @Override
    public int getItemLayoutID(int position, String hotThing) {
        // Every tag uses the same layout, whatever its position or text.
        return  R.layout.item_product_search_history;
    }

    private Callback callback;
    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public interface Callback{
        void onClickItem(String content);
    }
}
