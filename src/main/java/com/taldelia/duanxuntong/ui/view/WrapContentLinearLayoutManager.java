/*
 * Catches IndexOutOfBoundsException thrown during a layout pass and prints it instead of letting
 * it end the app; otherwise behaves as a stock LinearLayoutManager.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when the data changed without a matching notify.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Nothing retries here; the list is laid out again on the next layout request.
            e.printStackTrace();
        }
    }
}
