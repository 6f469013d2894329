/*
 * Shows and keeps a per-user search history for one product name, which it reads from the
 * arguments and uses as the key into ProductSearchHistoryUtils storage. Tapping a history entry
 * leads to goSearch, which moves the keyword to the front, stores the list and hands the search to
 * the host ProductInfoSearchActivity. The clear icon hides the history panel and deletes the
 * stored entries for this product.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.taldelia.baselib.utils.KeyboardUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.fragment.BaseMvpFragment;
import com.taldelia.duanxuntong.ui.activity.ProductInfoSearchActivity;
import com.taldelia.duanxuntong.ui.adapter.ProductSearchHistoryAdapter;
import com.taldelia.duanxuntong.ui.view.flowlayout.FlowLayout;
import com.taldelia.duanxuntong.utils.ProductSearchHistoryUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductInfoSearchFragment extends BaseMvpFragment {
    @BindView(R.id.fl_history)
    FlowLayout flHistory;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.iv_clear)
    AppCompatImageView ivClear;
    /**
     * Most recent keyword first; replaced by the stored list when one exists for productName.
     */
    private ArrayList<String> mHistoryList = new ArrayList<>();
    private ProductSearchHistoryAdapter searchHistoryAdapter;
    /**
     * Key into the user's history map; it stays "" only when no arguments were set.
     */
    private String productName = "";


    public static ProductInfoSearchFragment newInstance(String productName) {
        Bundle args = new Bundle();
        args.putString("productName", productName);
        ProductInfoSearchFragment fragment = new ProductInfoSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        if(getArguments() != null){
            productName = getArguments().getString("productName");
        }

        searchHistoryAdapter = new ProductSearchHistoryAdapter();
        searchHistoryAdapter.setCallback(new WeakCallback(this));
        flHistory.setAdapter(searchHistoryAdapter);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel and empties the in-memory list as well as the stored entries, so
                // a later goSearch starts a new list.
                llRoot.setVisibility(View.GONE);
                mHistoryList.clear();
                ProductSearchHistoryUtils.clearHistoryByUserId(getUserId(), productName);
            }
        });
        // The stored map is keyed by product name; with no entry, the panel keeps the visibility
        // set in the layout.
        HashMap<String, ArrayList<String>> map = ProductSearchHistoryUtils.getHistory(getUserId());
        if (map.containsKey(productName)) {
            mHistoryList = map.get(productName);
            llRoot.setVisibility(View.VISIBLE);
            searchHistoryAdapter.clearAddAll(mHistoryList);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_product_info_search;
    }

    @Override
    protected View getLoadingTargetView() {
        // No loading overlay is used.
        return null;
    }

    @Override
    public void requestData(int type) {

    }

    @Override
    protected void lazyLoadData() {

    }

    /**
     * Forwards history taps to goSearch, doing nothing once the weakly held fragment is gone.
     */
    private class WeakCallback implements ProductSearchHistoryAdapter.Callback {
        private final WeakReference<ProductInfoSearchFragment> weakReference;
        public WeakCallback(ProductInfoSearchFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onClickItem(String keyword) {
            if (weakReference.get() == null) {
                return;
            }
            goSearch(keyword);
        }
    }

    /**
     * Blank keywords are ignored, and so is a call before the views are bound. A repeated keyword
     * moves to the front: searching "a" in [b, a, c] gives [a, b, c].
     */
    public void goSearch(String txt) {
        if (StringUtils.isBlank(txt)) {
            return;
        }

        if (flHistory == null) return;
        llRoot.setVisibility(View.VISIBLE);
        if (mHistoryList.contains(txt)) {
            mHistoryList.add(0, mHistoryList.remove(mHistoryList.indexOf(txt)));
        } else {
            mHistoryList.add(0, txt);
        }
        searchHistoryAdapter.clearAddAll(mHistoryList);

        // Stores the whole reordered list under this user and product name.
        ProductSearchHistoryUtils.putHistory(getUserId(), productName, mHistoryList);

       // The host must be ProductInfoSearchActivity; the keyboard is hidden before the search is
       // handed to it.
       if(getActivity() != null){
           KeyboardUtils.hideSoftInput(getActivity());
           ((ProductInfoSearchActivity)getActivity()).goSearch(txt);
       }
    }
}
