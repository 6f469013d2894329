/*
 * Owns the item list and, once FlowLayout.setAdapter has attached the layout, rebuilds it when the
 * list is replaced. FlowLayout calls getCount and getView per position; getView inflates the
 * subclass's layout, lets it bind the item and wires a click reporting the position and item
 * captured at build time.
 */
package com.taldelia.duanxuntong.ui.view.flowlayout;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a FlowLayout: one tag view per item, inflated from getItemLayoutID, bound by
 * bindDataToView, and clicks reported to onItemClick.
 */
public abstract class FlowLayoutAdapter<T> {

    /**
     * Modified in place by clearAddAll, so the constructor's list must support clear and addAll; a
     * fixed-size list such as Arrays.asList throws UnsupportedOperationException there.
     */
    private final List<T> list;
    private FlowLayout flowLayout;

    public FlowLayoutAdapter(List<T> list) {
        this.list = list;
    }

    /**
     * Replaces the items with a copy of list and redraws the FlowLayout.
     */
    public void clearAddAll(List<T> list) {
        // Copying first keeps the call correct when the argument is this adapter's own list, which
        // clear would otherwise empty before addAll.
        List<T> newList = new ArrayList<>(list);
        this.list.clear();
        this.list.addAll(newList);
        // Before setAdapter there is no layout yet; the data still changes and shows once the
        // adapter is set.
        if (flowLayout != null) {
            flowLayout.refresh();
        }
    }

    void attach(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }

    int getCount() {
        return list.size();
    }

    View getView(ViewGroup parent, final int position) {
        final T bean = list.get(position);
        // Passing the parent with attachToRoot false gives the view the FlowLayout's
        // MarginLayoutParams without adding it; refresh adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutID(position, bean), parent, false);
        bindDataToView(new ViewHolder(view), position, bean);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, bean);
            }
        });
        return view;
    }

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract void onItemClick(int position, T bean);

    public abstract int getItemLayoutID(int position, T bean);

    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        private <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int viewId, String text) {
            TextView textView = getView(viewId);
            textView.setText(text);
            return this;
        }
    }
}
