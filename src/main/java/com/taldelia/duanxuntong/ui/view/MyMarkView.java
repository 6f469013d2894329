/*
 * Chart marker that shows the time, the price with its unit and a fixed location for the
 * highlighted entry. It reads rows from the same list the chart was built from, using the entry's
 * x value as the row index, and it draws centered above the point.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductDetailedKLineModel;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.List;

/**
 * @Description 折线图自定义标记
 */
public class MyMarkView extends MarkerView {

    private MPPointF mOffset;
    /**
     * These initializers run after the super constructor has inflated the marker layout, so the
     * lookups find the inflated views.
     */
    private final TextView tvTime = findViewById(R.id.tv_time);
    private final TextView tvPrice = findViewById(R.id.tv_price);
    private final TextView tvLocation = findViewById(R.id.tv_location);

    private final List<ProductDetailedKLineModel.ListBean> mList;
    private final String location;

    public MyMarkView(Context context, List<ProductDetailedKLineModel.ListBean> mList, String location) {
        super(context, R.layout.marker_view_product_detailed);
        this.mList = mList;
        this.location = location;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (tvTime != null && tvPrice != null && tvLocation != null) {
            // The int cast on x assumes entries were created at positions 0..n-1 of this same
            // list, in the same order.
            tvTime.setText(mList.get((int) e.getX()).getTimeStr());
            // The price comes from the entry's y value and the unit from the matching row.
            tvPrice.setText(String.format("%s%s", Tools.getNumToInt(e.getY()), mList.get((int) e.getX()).getUnit()));
            tvLocation.setText(location);
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        if (mOffset == null) {
            // The offset is computed once, on the first call, from the width and height at that
            // moment. It shifts the marker left by half its width and up by its full height.
            mOffset = new MPPointF(-(float) (getWidth() / 2), -getHeight());
        }

        return mOffset;
    }

}
