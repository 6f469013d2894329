/*
 * Lists the information units the user follows, taken from the arguments given at creation, and
 * opens a unit's history screen when a row is tapped. newInstance stores the list under "list".
 * initViewsAndEvents reads it, sets up the adapter with an empty-state view and the click handler,
 * and shows the list once. Nothing is loaded from the network here.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.fragment.BaseMvpFragment;
import com.taldelia.duanxuntong.model.ProductListBean;
import com.taldelia.duanxuntong.ui.activity.InformationUnitHistoryActivity;
import com.taldelia.duanxuntong.ui.adapter.InterestInfoAdapter;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的关注的资讯单元的 fragment
 */

public class InterestInfoFragment extends BaseMvpFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    private List<ProductListBean> list;
    private InterestInfoAdapter adapter;

    /**
     * The list is stored in the arguments so it is still there if the system recreates the
     * fragment. It is read back as an ArrayList but kept as a List.
     */
    public static InterestInfoFragment newInstance(ArrayList<ProductListBean> list) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", list);
        InterestInfoFragment fragment = new InterestInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_interest_info;
    }

    @Override
    protected View getLoadingTargetView() {
        return rv;
    }

    @Override
    protected void initViewsAndEvents() {
        // With no arguments the field stays null and the empty view is what the user sees.
        if (getArguments() != null) {
            //获取传递的数据
            list = this.getArguments().getParcelableArrayList("list");//传值
        }
        adapter = new InterestInfoAdapter();
        adapter.setEmptyView(Tools.getEmptyView(mContext));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is taken from the adapter, so it matches the data currently
                // displayed.
                ProductListBean bean = (ProductListBean) adapter.getItem(position);
                if (bean == null) return;
                // Tools.isFastClick() must return true for the screen to open. Only the unit id is
                // passed on, so the history screen must load the rest itself.
                if (Tools.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("unitId", bean.getUnitId());
                    readyGo(InformationUnitHistoryActivity.class, bundle);
                }
            }
        });
        adapter.setNewData(list);
    }

    @Override
    public void requestData(int type) {
    }

    @Override
    protected void lazyLoadData() {

    }
}
