/*
 * Replaces smoothScrollToPosition with a LinearSmoothScroller whose time per pixel is raised, so
 * each smooth scroll takes longer; all other behaviour is the stock LinearLayoutManager.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scroll is slower than the default, so the auto-polling ticker
 * glides from one row to the next.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    //滑动一英寸所用的毫秒数（默认 25）
    private static final float MILLISECONDS_PER_INCH = 1000f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 1000 ms per inch divided by dots per inch. At 480 dpi
                // that is about 2.08 ms per pixel, so a 300px step takes about 625 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
