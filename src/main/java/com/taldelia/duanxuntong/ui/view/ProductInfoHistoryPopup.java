/*
 * A bottom sheet that pages through a product's history entries and shows the product's title and
 * a push on/off icon in a list header. The sheet fetches nothing itself. onCreate asks the
 * listener for page 1, and onLoadMore asks for the next page. The host passes each response back
 * through refreshData, which replaces or appends rows and decides whether more pages remain;
 * stopRefresh ends the loading indicator. Tapping a row hands it to the listener and closes the
 * sheet. The push icon either asks the listener to enable push at once or, when push is on,
 * confirms before asking to disable it.
 */
package com.taldelia.duanxuntong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductInfoDetailModel;
import com.taldelia.duanxuntong.model.ProductInfoHistoryModel;
import com.taldelia.duanxuntong.ui.adapter.ProductInfoHistoryAdapter;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class ProductInfoHistoryPopup extends BottomPopupView implements OnLoadMoreListener {

    /**
     * Page number of the last response applied. It starts at 1, which onCreate requests, and
     * changes only in refreshData.
     */
    private int mPageNum=1;
    private RecyclerView rvContent;
    private TextView tvName, tvTitle;
    private SmartRefreshLayout srlContent;
    private ConstraintLayout cslRoot;
    private ImageView ivClosePopup, ivPush;
    private Context mContext;
    private Activity mActivity;
    private ProductInfoHistoryAdapter mAdapter;
    /**
     * Product detail given at construction. When it is null, the header keeps its layout defaults
     * and the push icon does nothing.
     */
    private ProductInfoDetailModel model;
    /**
     * May be null; every use checks it first.
     */
    private OnOperateListener listener;

    public ProductInfoHistoryPopup(@NonNull Context context, Activity activity, ProductInfoDetailModel model, OnOperateListener listener) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.model = model;
        this.listener=listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_product_info_history;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cslRoot = findViewById(R.id.csl_root);
        srlContent = findViewById(R.id.srl_content);
        rvContent = findViewById(R.id.rv_content);
        tvTitle = findViewById(R.id.tv_title);
        ivClosePopup = findViewById(R.id.iv_close_popup);

        // The sheet height is fixed to the screen height minus 40dp. For example, on a 2000px
        // screen where 40dp is 120px, the height is 1880px.
        cslRoot.getLayoutParams().height = ScreenUtils.getScreenHeigth() - ScreenUtils.dp2px(40);
        // Pull-to-refresh is off, so the only paging gesture is load-more at the bottom, handled
        // by onLoadMore.
        srlContent.setEnableRefresh(false);
        srlContent.setOnLoadMoreListener(this);
        mAdapter=new ProductInfoHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);

        // The header is inflated against rvContent without attaching, so it gets RecyclerView
        // layout params and the adapter adds it as a header. tvName and ivPush live in it, so both
        // are null until onCreate has run.
        View mHeader = mActivity.getLayoutInflater().inflate(R.layout.popup_product_info_history_header, rvContent, false);
        tvName=mHeader.findViewById(R.id.tv_name);
        ivPush=mHeader.findViewById(R.id.iv_push);
        mAdapter.addHeaderView(mHeader);

        ivClosePopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInfoHistoryPopup.this.dismiss();
            }
        });
        ivPush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openClosePush();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast item can be null, and the listener is skipped then; the sheet closes
                // either way.
                ProductInfoHistoryModel.ListBean bean= (ProductInfoHistoryModel.ListBean) adapter.getItem(position);
                if (listener!=null && bean!=null){
                    listener.clickItem(bean);
                }
                dismiss();
            }
        });
        if (model!=null){
            tvName.setText(model.getTitle());
            setPushStatus(model);
        }
        if (listener!=null){
            // Only starts the first request; rows arrive later through refreshData.
            listener.onRefresh(mPageNum);
        }
    }

    /**
     * 更新页面
     */
    public void refreshData(ProductInfoHistoryModel model) {
        if (mAdapter == null) {
            return;
        }
        // A first page replaces all rows. If it is empty, the empty view is shown, and
        // setHeaderAndEmpty keeps the header visible above it. A later page only appends, so an
        // empty later page leaves the rows unchanged.
        if (model.getPageNum() == 1) {
            if (Tools.isEmptyList(model.getList())) {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(Tools.getEmptyView(mContext));
                mAdapter.setHeaderAndEmpty(true);
            } else {
                mAdapter.setNewData(model.getList());
            }
        } else {
            if (!Tools.isEmptyList(model.getList())) {
                mAdapter.addData(model.getList());
            }
        }
        // Takes the page the response reports.
        mPageNum=model.getPageNum();
        // Paging ends on the last page. With 3 pages, page 3 ends it.
        if (mPageNum>=model.getPages()) {
            // The toast is skipped when there are no rows, so an empty product shows just the
            // empty view.
            if (!Tools.isEmptyList(mAdapter.getData())) {
                ToastUtil.showToastShort(mContext, "已经是最后一页");
            }
            srlContent.finishLoadMoreWithNoMoreData();
        }else{
            // Turns load-more back on after an earlier page reported the end.
            srlContent.resetNoMoreData();
        }
    }

    /**
     * The host calls this when a request finishes or fails. The null check covers calls made
     * before onCreate has found the views.
     */
    public void stopRefresh(){
        if (srlContent!=null) {
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the next page; refreshData sets mPageNum from the response, so a failed
        // request leaves it as it was.
        if (listener!=null){
            listener.onLoadMore(mPageNum + 1);
        }
    }

    /**
     * An isPush of 1 means push is on. Turning it off goes through a confirm dialog whose second
     * button does nothing, while turning it on calls the listener directly. Neither branch changes
     * the icon; that happens in setPushStatus.
     */
    private void openClosePush(){
        if (model!=null) {
            if (model.getIsPush() == 1) {
                DiaLogUtils.showDialog(mContext, "温馨提示", "是否确认停止接收该类信息的消息推送通知？", getResources().getString(R.string.sure), getResources().getString(R.string.think_again), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (listener != null) {
                            listener.closePush(model.getUnitId());
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                });
            } else {
                if (listener!=null){
                    listener.openPush(model.getUnitId());
                }
            }
        }
    }

    public void setPushStatus(ProductInfoDetailModel model){
        // The icon shows the available action: with isPush 1 it shows the close icon, and
        // otherwise the open icon. ivPush exists only after onCreate.
        ivPush.setImageResource(model.getIsPush() == 1 ? R.drawable.icon_bg_push_close : R.drawable.icon_bg_push_open);
    }

    /**
     * Host side of the sheet. onRefresh asks for the first page and onLoadMore for a later page by
     * number; openPush and closePush carry the product's unit id.
     */
    public interface OnOperateListener{
        void clickItem(ProductInfoHistoryModel.ListBean bean);
        void onRefresh(int pageNum);
        void onLoadMore(int pageNum);
        void openPush(long unitId);
        void closePush(long unitId);
    }
}
