/*
 * Tracks one target view and whichever view occupies its slot. For example, a target at index 2 is
 * replaced by a loading view at index 2 with the target's params, and is later restored at index
 * 2.
 */
package com.taldelia.duanxuntong.base.ui.view.load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the target view in its parent for another layout (loading, message) at the same index
 * and with the same LayoutParams, and puts the target back on restoreView().
 */
public class VaryViewHelper implements IVaryViewHelper {

    private final View view;
    private ViewGroup parentView;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
        this.currentView = view;
    }

    // The parent is looked up at the first swap, because the target may be attached only after
    // the helper was made.
    private boolean init() {
        if (parentView == null) {
            if (!(view.getParent() instanceof ViewGroup)) {
                return false;
            }
            parentView = (ViewGroup) view.getParent();
            // Params are taken once from the target and reused for every swapped layout.
            params = view.getLayoutParams();
        }
        return true;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(View layout) {
        if (layout == currentView || !init()) {
            return;
        }
        int index = parentView.indexOfChild(currentView);
        // If other code removed the current view, its slot is lost and the swap does nothing.
        if (index < 0) {
            return;
        }
        // A view that already has a parent cannot be added again (addView throws
        // IllegalStateException), so it is detached first.
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        parentView.removeViewAt(index);
        parentView.addView(layout, index, params);
        currentView = layout;
    }

    @Override
    public View inflate(int layoutId) {
        // A null root drops the inflated root's own layout params; showLayout applies the target's
        // params instead.
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }

    @Override
    public View getView() {
        return view;
    }
}
