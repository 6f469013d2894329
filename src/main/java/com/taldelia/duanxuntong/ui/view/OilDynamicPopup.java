/*
 * Bottom popup that shows a paged list of oil reports with load-more, under a header that holds a
 * non-scrolling list of current oil prices. The popup fetches nothing itself. onCreate asks the
 * listener for page 1 through onRefresh, and each load-more asks for the next page. The host
 * delivers results through oilCurrent and oilReport and ends spinners with stopRefresh. mPageNum
 * holds the last page that oilReport received.
 */
package com.taldelia.duanxuntong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.OilCurrentModel;
import com.taldelia.duanxuntong.model.OilReportModel;
import com.taldelia.duanxuntong.ui.adapter.OilReportAdapter;
import com.taldelia.duanxuntong.ui.adapter.TimeOilAdapter;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class OilDynamicPopup extends BottomPopupView implements OnLoadMoreListener {

    private RecyclerView rcvOilPaper;
    private TextView tvTitle;
    private ImageView ivClosePopup;
    /**
     * Starts at 1, so the first load-more requests page 2.
     */
    private int mPageNum = 1;
    private RecyclerView rcvTimeOil;
    private OilReportAdapter mOilReportAdapter;
    private TimeOilAdapter mTimeOilAdapter;
    private OnCusRefreshLoadMoreListener listener;
    private SmartRefreshLayout srlOilPapaer;
    private ConstraintLayout cslRoot;
    private Context mContext;
    private Activity mActivity;

    public OilDynamicPopup(Context context, Activity activity, OnCusRefreshLoadMoreListener listener) {
        super(context);
        mContext = context;
        mActivity = activity;
        this.listener = listener;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cslRoot = findViewById(R.id.csl_root);
        rcvOilPaper = findViewById(R.id.rcv_oil_papaer);
        srlOilPapaer = findViewById(R.id.srl_oil_papaer);
        tvTitle = findViewById(R.id.tv_title);
        ivClosePopup = findViewById(R.id.iv_close_popup);
        ViewGroup.LayoutParams layoutParams = cslRoot.getLayoutParams();
        // The popup is sized to the screen height minus 40 dp; on a 2000 px screen at 3x density
        // it gets 1880 px.
        layoutParams.height = ScreenUtils.getScreenHeigth() - ScreenUtils.dp2px(40.0F);
        ivClosePopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both adapters are created before page 1 is requested, so a response can be shown as soon
        // as it arrives.
        initOilReport();
        initRefrsh();
        if (listener != null) {
            listener.onRefresh(mPageNum);
        }

    }

    private void initRefrsh() {

        // Pull-to-refresh is off, so this popup triggers only load-more requests.
        srlOilPapaer.setEnableRefresh(false);
        srlOilPapaer.setOnLoadMoreListener(this);

    }

    private void initOilReport() {
        mOilReportAdapter = new OilReportAdapter();
        rcvOilPaper.setLayoutManager(new LinearLayoutManager(mContext));
        rcvOilPaper.setAdapter(mOilReportAdapter);

        // The header is inflated against the outer list for its layout params but not attached;
        // the adapter adds it as a header row.
        View mHeader = mActivity.getLayoutInflater().inflate(R.layout.popup_oil_dynamic_header, rcvOilPaper, false);
        rcvTimeOil = mHeader.findViewById(R.id.rcv_time_oil);
        mOilReportAdapter.addHeaderView(mHeader);
        // This must follow the header inflation, because initTimeOil uses rcvTimeOil from the
        // header.
        initTimeOil();

    }

    private void initTimeOil() {
        mTimeOilAdapter = new TimeOilAdapter();
        // The inner list refuses vertical scrolling, so scroll gestures go to the outer report
        // list.
        rcvTimeOil.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rcvTimeOil.setAdapter(mTimeOilAdapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_oil_dynamic;
    }

    /**
     * Calls made before onCreate has built the adapter are dropped.
     */
    public void oilCurrent(OilCurrentModel model) {
        if (mTimeOilAdapter != null) {
            mTimeOilAdapter.setNewData(model.getCurrent());
        }
    }

    public void oilReport(OilReportModel model) {
        if (mOilReportAdapter == null) {
            return;
        }
        // Page 1 replaces the list and shows the empty view when it has no articles; later pages
        // only append, and an empty later page adds nothing.
        if (model.getPageNum() == 1) {
            if (Tools.isEmptyList(model.getArticles())) {
                mOilReportAdapter.setNewData(null);
                mOilReportAdapter.setEmptyView(Tools.getEmptyView(mContext));


            } else {
                mOilReportAdapter.setNewData(model.getArticles());

            }
        } else {
            if (!Tools.isEmptyList(model.getArticles())) {
                mOilReportAdapter.addData(model.getArticles());

            }
        }
        mPageNum = model.getPageNum();
        // No-more-data is set once the page reaches the page count. With 3 pages, page 3 ends it.
        if (mPageNum >= model.getPages()) {
            // The toast shows only when there is content, so an empty first page ends paging
            // silently.
            if (!Tools.isEmptyList(mOilReportAdapter.getData())) {

                ToastUtil.showToastShort(mContext, "已经是最后一页");
            }

            srlOilPapaer.finishLoadMoreWithNoMoreData();
        } else {
            // Re-enables load-more, for example when page 1 is loaded again after paging had
            // ended.
            srlOilPapaer.resetNoMoreData();
        }
    }


    /**
     * Ends both indicators; the null check covers calls made before onCreate has found the layout.
     */
    public void stopRefresh() {
        if (srlOilPapaer != null) {
            srlOilPapaer.finishRefresh();
            srlOilPapaer.finishLoadMore();
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter is left as it is; oilReport sets it to the page actually returned, so a
        // failed request leaves it unchanged.
        int pageNum = mPageNum + 1;
        if (listener != null) {
            listener.onLoadMore(pageNum);
        }

    }

    /**
     * Host-side callbacks: onRefresh is called with 1 from onCreate, and onLoadMore receives the
     * page after the last one delivered.
     */
    public interface OnCusRefreshLoadMoreListener {
        void onRefresh(int pageNum);

        void onLoadMore(int pageNum);
    }

}
