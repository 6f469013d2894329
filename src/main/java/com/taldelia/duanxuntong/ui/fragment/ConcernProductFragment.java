/*
 * Shows a list of followed products handed in when the fragment is created, and opens a product's
 * introduction screen when a row is tapped. newInstance puts the list into the arguments Bundle
 * under "list". initViewsAndEvents reads it back, builds the adapter with an empty-state view,
 * wires the click handler and gives the adapter the list once. The shown content therefore only
 * changes by creating a new instance, and requestData and lazyLoadData fetch nothing.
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
import com.taldelia.duanxuntong.ui.activity.ProductIntroductionActivity;
import com.taldelia.duanxuntong.ui.adapter.ConcernProductAdapter;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.ArrayList;

/**
 * 自定义的关注的产品fragment
 */

public class ConcernProductFragment extends BaseMvpFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    private ArrayList<ProductListBean> list;
    private ConcernProductAdapter adapter;

    /**
     * Passing the list through the arguments Bundle means the system can restore it when it
     * recreates the fragment. A null list is stored as it is.
     */
    public static ConcernProductFragment newInstance(ArrayList<ProductListBean> list) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", list);
        ConcernProductFragment fragment = new ConcernProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_concern_product;
    }

    @Override
    protected View getLoadingTargetView() {
        return rv;
    }

    @Override
    protected void initViewsAndEvents() {
        // Without arguments the list stays null, and the adapter then shows only its empty view.
        if (getArguments() != null) {
            //获取传递的数据
            list = this.getArguments().getParcelableArrayList("list");//传值
        }
        adapter = new ConcernProductAdapter();
        adapter.setEmptyView(Tools.getEmptyView(mContext));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's own data rather than the field, so taps follow
                // whatever setNewData last supplied.
                ProductListBean bean = (ProductListBean) adapter.getItem(position);
                if (bean == null) return;
                // The screen opens only when Tools.isFastClick() returns true, which guards
                // against repeated taps. The channel id is the only value handed to the next
                // screen.
                if (Tools.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("channelId", bean.getChannelId());
                    readyGo(ProductIntroductionActivity.class, bundle);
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
