/*
 * Shows keyword search results for one channel as a paged list, loaded through
 * ProductInfoPresenter. refresh(keyword) resets the paging state and asks for the first page; the
 * presenter answers through searchList, which replaces the list on page one and appends on later
 * pages. Load-more takes the next cursor from the last loaded item's sort values, so pageNum and
 * searchAfterSort change together. Tapping an item opens its detail screen, long-pressing its text
 * offers to copy it, and dragging the list hides the soft keyboard.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.KeyboardUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.fragment.BaseMvpFragment;
import com.taldelia.duanxuntong.model.ArticleBean;
import com.taldelia.duanxuntong.model.PricePopupModel;
import com.taldelia.duanxuntong.model.ProductDetailedKLineModel;
import com.taldelia.duanxuntong.model.ProductInfoModel;
import com.taldelia.duanxuntong.presenter.IProductInfoView;
import com.taldelia.duanxuntong.presenter.ProductInfoPresenter;
import com.taldelia.duanxuntong.ui.activity.ProductInfoDetailActivity;
import com.taldelia.duanxuntong.ui.adapter.ProductInfoSearchAdapter;
import com.taldelia.duanxuntong.ui.view.CopyPopWindow;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 搜索结果
 */

@CreatePresenter(presenter = ProductInfoPresenter.class)
public class ProductInfoSearchResultFragment extends BaseMvpFragment implements IProductInfoView, OnRefreshLoadMoreListener {
    private ProductInfoSearchAdapter mAdapter;
    /**
     * GET_SEARCH_LIST_LOADING is sent by refresh and passes true as the presenter's last argument;
     * GET_SEARCH_LIST is sent by load-more and passes false.
     */
    private static final int GET_SEARCH_LIST = 0;
    private static final int GET_SEARCH_LIST_LOADING = 1;
    /**
     * Read from the arguments in initViewsAndEvents, and stays 0 if the fragment was created
     * without arguments.
     */
    private long channelId;
    @PresenterVariable
    private ProductInfoPresenter mPresenter;
    /**
     * 1 makes the next searchList response replace the list, and any larger value makes it append.
     * onLoadMore increments it and refresh resets it.
     */
    private int pageNum = 1;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    private LinearLayoutManager layoutManager;
    /**
     * Cursor sent with each search. It is empty for the first page, otherwise the last item's sort
     * values joined by commas, e.g. ["17", "42"] becomes "17,42".
     */
    private String searchAfterSort = "";
    /**
     * Set only by refresh, so a request made before any refresh sends a null keyword.
     */
    private String keyword;//搜索关键词

    /**
     * Stores the channel id in the fragment arguments, where initViewsAndEvents reads it back.
     */
    public static ProductInfoSearchResultFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong("channelId", channelId);
        ProductInfoSearchResultFragment fragment = new ProductInfoSearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_product_info_search_result;
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            channelId = getArguments().getLong("channelId");
        }
        // Pull-to-refresh is off. The list grows only through load-more, and a new search goes
        // through refresh(keyword).
        srlContent.setEnableRefresh(false);
        srlContent.setOnRefreshLoadMoreListener(this);
        mAdapter = new ProductInfoSearchAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(mAdapter);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list, but only when
                // it is showing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && KeyboardUtils.isSoftInputVisible(mActivity)) {
                    KeyboardUtils.hideSoftInput(mActivity);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ArticleBean bean = (ArticleBean) adapter.getItem(position);
                switch (view.getId()) {
                    // Both the share icon and the text open the detail screen, passing the item's
                    // message id and unit id.
                    case R.id.iv_share:
                    case R.id.tv_content:
                        if (bean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("msgId", bean.getMsgId());
                            bundle.putLong("unitId", bean.getUnitId());
                            readyGo(ProductInfoDetailActivity.class, bundle);
                        }
                        break;
                }
            }
        });
        //长按复制
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleBean bean = (ArticleBean) adapter.getItem(position);
                if (view.getId() == R.id.tv_content && bean != null) {
                    //设置textview长按前背景色和长按后结束时背景色的变化
                    final TextView tvContent = (TextView) view;
                    // Highlights the pressed text while the copy popup is open; beforeDismiss
                    // below sets the background back to transparent and the text to the secondary
                    // colour.
                    tvContent.setBackgroundResource(R.color.copy_selected_bg);
                    CopyPopWindow mPopWindow = new CopyPopWindow(mContext, new CopyPopWindow.OnCopyClickListener() {
                        @Override
                        public void clickedCopy() {
                            try {
                                // If the clipboard lookup or the item content leads to a
                                // NullPointerException, it is caught and logged and no toast is
                                // shown.
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText("Label", bean.getContent());
                                cm.setPrimaryClip(mClipData);
                                ToastUtil.showDXTSuccessToast(mContext, "已复制");
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Anchors the popup above the pressed text, shifted right by a third of the
                    // screen width, e.g. 360 px on a 1080 px wide screen.
                    new XPopup.Builder(mContext)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public void beforeDismiss(BasePopupView popupView) {
                                    super.beforeDismiss(popupView);
                                    //popwindow 窗口消失是设置textview背景色
                                    tvContent.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_secondary));
                                    tvContent.setBackgroundResource(android.R.color.transparent);
                                }

                            }).atView(view)
                            .popupPosition(PopupPosition.Top)
                            .offsetX(ScreenUtils.getScreenWidth() / 3)
                            .hasShadowBg(false)
                            .popupAnimation(PopupAnimation.ScrollAlphaFromBottom)
                            .asCustom(mPopWindow)
                            .show();
                    // Handled, so releasing the press does not also open the detail screen.
                    return true;
                }
                // Reports any other long click as not handled.
                return false;
            }


        });

    }

    @Override
    protected View getLoadingTargetView() {
        // The loading state is shown over the refresh layout.
        return srlContent;
    }

    @Override
    public void requestData(int type) {
        // Any other type sends no request.
        switch (type) {
            case GET_SEARCH_LIST:
                mPresenter.searchList(channelId, keyword, searchAfterSort, false);
                break;
            case GET_SEARCH_LIST_LOADING:
                mPresenter.searchList(channelId, keyword, searchAfterSort, true);
                break;
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // With no data, or when the last item has no sort values, pageNum and the cursor stay as
        // they are and the same request is sent again; while pageNum is still 1, its response
        // replaces the list.
        if (!Tools.isEmptyList(mAdapter.getData())) {
            // The cursor comes from the adapter's last item, so paging follows the order in which
            // the server returned results.
            List<String> lastSearchAfterSort = mAdapter.getData().get(mAdapter.getData().size() - 1).getSearchAfterSort();
            if (!Tools.isEmptyList(lastSearchAfterSort)) {
                pageNum++;
                searchAfterSort = TextUtils.join(",", lastSearchAfterSort);
            }
        }
        requestData(GET_SEARCH_LIST);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        //不需要刷新
    }

    @Override
    public void stopRefresh() {
        // Ends both the refresh and the load-more animation. The null check covers calls made
        // while the bound view field is null.
        super.stopRefresh();
        if (srlContent != null) {
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
        }
    }

    /**
     * 刷新数据
     *
     * @param keyword 搜索关键字
     */
    public void refresh(String keyword) {
        // Resets paging and empties the list before the first-page request, so old results are not
        // shown under the new keyword.
        this.keyword = keyword;
        pageNum = 1;
        searchAfterSort = "";
        // mAdapter is created in initViewsAndEvents. Calling refresh before that skips the
        // clearing but still sends the request.
        if (mAdapter != null) {
            mAdapter.setNewData(null);
        }
        requestData(GET_SEARCH_LIST_LOADING);
    }

    @Override
    public void getInfoList(ProductInfoModel infoModel) {

    }

    @Override
    public void searchList(ProductInfoModel model) {
        // On page one an empty result shows the shared empty view. On later pages an empty result
        // leaves the list untouched.
        if (pageNum == 1) {
            if (!Tools.isEmptyList(model.getList())) {
                mAdapter.setNewData(model.getList());
            } else {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(Tools.getEmptyView(mContext));
            }
        } else {
            if (!Tools.isEmptyList(model.getList())) {
                mAdapter.addData(model.getList());
            }
        }
    }

    @Override
    public void pricePopup(PricePopupModel infoModel) {

    }

    @Override
    public void popupPriceChart(ProductDetailedKLineModel detailedKLineModel) {

    }
}
