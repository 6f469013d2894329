/*
 * Recycler adapter that puts each string into an item_calendar_spinner row and shades rows at even
 * positions.
 */
package com.taldelia.baselib.ui.calendar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.R;

public class SpinnerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SpinnerAdapter() {
        super(R.layout.item_calendar_spinner);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (null == item) return;
        helper.setText(R.id.tv_year, item);
        // Odd rows never reset their background; this holds only because each position has its own
        // view type, so rows are not reused across positions.
        if (helper.getAdapterPosition() % 2 == 0) {
            helper.setBackgroundRes(R.id.tv_year, R.color.calendar_year_spinner_background);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own view type.
        return position;
    }
}
