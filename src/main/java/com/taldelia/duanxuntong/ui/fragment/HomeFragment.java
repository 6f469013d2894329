/*
 * Shows the home screen: a pull-to-refresh list of the user's products, topped by a header with a
 * search bar, a guide card and an auto-scrolling strip of current oil reports. Every server call
 * goes through requestData, which maps an int code to a presenter method, and the presenter
 * answers through the IHomeView callbacks further down. The channelId, removedPos and removedBean
 * fields carry the target product from the pin, hide or restore request to the callback that
 * handles its result. isRefreshHomeOil decides whether an oilCurrent result rebuilds the header
 * strip or only feeds the open oil popup. EventBus events from other screens trigger scrolling,
 * theme redraws or a deferred reload; the fragment registers in onStart and unregisters in
 * onDestroyView.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.fragment.BaseMvpFragment;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.model.EBGoProduct;
import com.taldelia.duanxuntong.model.EBRefreshPage;
import com.taldelia.duanxuntong.model.EBRefreshProductHome;
import com.taldelia.duanxuntong.model.EBRefreshProductTree;
import com.taldelia.duanxuntong.model.EBThemeChanged;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.model.OilCurrentModel;
import com.taldelia.duanxuntong.model.OilReportModel;
import com.taldelia.duanxuntong.presenter.HomePresenter;
import com.taldelia.duanxuntong.presenter.IHomeView;
import com.taldelia.duanxuntong.ui.activity.GuideDetailActivity;
import com.taldelia.duanxuntong.ui.activity.ProductInfoListActivity;
import com.taldelia.duanxuntong.ui.activity.SearchActivity;
import com.taldelia.duanxuntong.ui.adapter.HomeAutoPollAdapter;
import com.taldelia.duanxuntong.ui.adapter.HomeProductAdapter;
import com.taldelia.duanxuntong.ui.view.AutoPollRecyclerView;
import com.taldelia.duanxuntong.ui.view.GrayFrameLayout;
import com.taldelia.duanxuntong.ui.view.GrayLinearLayout;
import com.taldelia.duanxuntong.ui.view.HideTipsView;
import com.taldelia.duanxuntong.ui.view.HomeProductOperatePopup;
import com.taldelia.duanxuntong.ui.view.HomeRefreshHeader;
import com.taldelia.duanxuntong.ui.view.OilDynamicPopup;
import com.taldelia.duanxuntong.ui.view.ScrollSpeedLinearLayoutManger;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 首页的Fragment
 */

@CreatePresenter(presenter = HomePresenter.class)
public class HomeFragment extends BaseMvpFragment implements IHomeView, OnRefreshLoadMoreListener {
    /**
     * Root container; the gray-theme event invalidates it so it redraws.
     */
    @BindView(R.id.fl_root)
    GrayFrameLayout flRoot;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.iv_hidden_logo)
    ImageView ivHiddenLogo;
    @BindView(R.id.iv_hidden_search)
    ImageView ivHiddenSearch;
    @BindView(R.id.tv_select_interest)
    TextView tvSelectInterest;
    /**
     * Compact title bar, shown only after the list scrolls past the header's search bar. The
     * scroll listener toggles it with show and hide animations.
     */
    @BindView(R.id.rl_hidden_top)
    RelativeLayout rlHiddenTop;
    /**
     * Empty-state view, shown when the product list is empty, but hidden whenever the guide card
     * is shown in its place.
     */
    @BindView(R.id.csl_empty)
    ConstraintLayout cslEmpty;
    /**
     * Tip bar offering an undo after a product is hidden or the guide is closed; its listener is
     * replaced each time it is used.
     */
    @BindView(R.id.htv)
    HideTipsView htv;

    @PresenterVariable
    private HomePresenter mPresenter;

    /**
     * Holds the product list, with the inflated header added as its header view, so the scroll
     * listener treats layout position 0 as that header.
     */
    private HomeProductAdapter mAdapter;
    private HomeAutoPollAdapter autoPollAdapter;
    /**
     * Stays null until the oil strip is first tapped and then holds the most recent popup;
     * presenter results reach it only while isShow() is true.
     */
    private OilDynamicPopup oilDynamicPopup;
    /**
     * Set by EBRefreshProductHome and consumed by whichever of onResume or onVisible runs next;
     * that method reloads the product list and clears the flag.
     */
    private boolean isRefreshData = false;

    /**
     * Views from the header layout, looked up in initHeaderView; they live inside the adapter's
     * header, not the fragment layout.
     */
    private ConstraintLayout cslGuide;
    private ImageView ivGuide, ivCloseGuide;
    private TextView tvGuideContent;

    private LinearLayout llSearch;
    private AutoPollRecyclerView apRv;
    private GrayLinearLayout llHeader;

    private LinearLayoutManager layoutManager;
    /**
     * Bottom edge of the header's search bar, measured once on first layout and 0 until then; a
     * scroll offset at or below it keeps the compact title bar hidden.
     */
    private int yOffsetLimit;

    /**
     * Page number sent with GET_OIL_REPORT; the popup's refresh and load-more callbacks set it.
     */
    private int mOilPageNum = 1;
    /**
     * Starts true so the first oilCurrent result fills the header strip. The popup's refresh sets
     * it false so later results only go to the popup, and pull-to-refresh sets it true again.
     */
    private boolean isRefreshHomeOil = true;

    /**
     * Holds "visible" between onResume and onPause; refreshPage scrolls only in that state.
     */
    private String viewState = "";

    // 获取产品列表
    private final static int GET_PRODUCT_LIST = 0;
    // 置顶
    private final static int TOP_PRODUCT = 1;
    // 取消置顶
    private final static int CANCEL_TOP_PRODUCT = 2;
    // 不感兴趣
    private final static int UNINTERESTED_PRODUCT = 3;
    // 感兴趣
    private final static int INTERESTED_PRODUCT = 4;
    // 获取当前油报
    private final static int GET_OIL_CURRENT = 5;
    // 获取所有油报
    private final static int GET_OIL_REPORT = 6;

    // 执行某个操作的产品在产品列表中的位置
    private int removedPos = -1;
    // 执行某个操作段的产品在原列表中的数据
    private HomeProductModel.ProductBean removedBean;

    // 产品的ID
    private long channelId;

    /**
     * Attaches an empty arguments bundle.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected View getLoadingTargetView() {
        return rvContent;
    }

    @Override
    protected void initViewsAndEvents() {
        // Load-more is turned off, which leaves onLoadMore empty; only pull-to-refresh is active,
        // and it calls back onRefresh.
        srlContent.setRefreshHeader(new HomeRefreshHeader(mContext));
        srlContent.setOnRefreshLoadMoreListener(this);
        srlContent.setEnableLoadMore(false);
        srlContent.setEnableAutoLoadMore(false);

        // The adapter has to exist before initHeaderView, because that method adds the header to
        // it.
        mAdapter = new HomeProductAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(mAdapter);

        initHeaderView();

        // rv的滚动事件
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // headerHeight is cached while the header (position 0) is on screen and reused once it
            // scrolls away; isPlayingAnim blocks a new animation while one is running.
            private int headerHeight;
            private boolean isPlayingAnim;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled keeps firing during an animation. A hide animation changes visibility
                // only at its end, so without this guard it would restart on every scroll event.
                if (isPlayingAnim) return;
                if (getScrollY() <= yOffsetLimit) { // 列表滑动到了顶部之前
                    if (rlHiddenTop.getVisibility() == View.VISIBLE) {
                        // Hiding sets GONE only in onAnimationEnd, so the bar stays visible while
                        // it slides out.
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.titlebar_hidden);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                isPlayingAnim = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isPlayingAnim = false;
                                rlHiddenTop.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rlHiddenTop.startAnimation(animation);
                    }
                } else {
                    if (rlHiddenTop.getVisibility() == View.GONE) {
                        // Showing sets VISIBLE in onAnimationStart, so the bar is visible for the
                        // whole slide-in.
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.titlebar_show);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                isPlayingAnim = true;
                                rlHiddenTop.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isPlayingAnim = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rlHiddenTop.startAnimation(animation);
                    }
                }
            }

            // Estimates the scroll offset, treating every row as the height of the first visible
            // row. Example: position 0 with top at -120 gives 120. Position 3, row height 200, top
            // -50 and cached header height 600 give 3*200+50+600 = 1250.
            private int getScrollY() {
                int position = layoutManager.findFirstVisibleItemPosition();

                if (position == 0) {
                    View view = layoutManager.findViewByPosition(0);
                    headerHeight = view.getHeight();
                }

                // Relies on findViewByPosition returning the first visible row's view, which it
                // reads the height from.
                View firstVisiableChildView = layoutManager.findViewByPosition(position);
                int itemHeight = firstVisiableChildView.getHeight();

                int iResult; // 如果列表滑动到了顶部，就不加上头部的高度
                if (position == 0) {
                    iResult = (position) * itemHeight - firstVisiableChildView.getTop();
                } else {
                    iResult = (position) * itemHeight - firstVisiableChildView.getTop() + headerHeight;
                }

                return iResult;
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click listener passes the position of the clicked row. A null item is
                // ignored; otherwise the bean goes to the product detail screen under the key
                // "model".
                HomeProductModel.ProductBean productBean = (HomeProductModel.ProductBean) adapter.getItem(position);
                if (productBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", productBean);
                    readyGo(ProductInfoListActivity.class, bundle);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeProductModel.ProductBean productBean = (HomeProductModel.ProductBean) adapter.getItem(position);

                // Only the operate button opens the popup, and only for a non-null bean.
                if (view.getId() == R.id.ll_operate && productBean != null) {
                    HomeProductOperatePopup popup = new HomeProductOperatePopup(mContext, productBean, new HomeProductOperatePopup.OnOperateListener() {
                        @Override
                        public void top(boolean isTop) {
                            // Stored before requestData, because requestData reads the target from
                            // this field, not from a parameter.
                            channelId = productBean.getChannelId();
                            // isTop reports the current pinned state, so a pinned product is
                            // unpinned and an unpinned one is pinned.
                            if (isTop) {
                                requestData(CANCEL_TOP_PRODUCT);
                            } else {
                                requestData(TOP_PRODUCT);
                            }
                        }

                        @Override
                        public void uninterested() {
                            DiaLogUtils.showDialog(mContext, "温馨提示", "确定隐藏该产品？", getResources().getString(R.string.sure),
                                    getResources().getString(R.string.think_again),
                                    new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The target is recorded only on confirm. uninterestedProduct
                                    // and interestedProduct later read removedPos and removedBean
                                    // to remove the row and to put it back.
                                    channelId = productBean.getChannelId();
                                    removedPos = position;
                                    removedBean = productBean;
                                    requestData(UNINTERESTED_PRODUCT);
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                }
                            });
                        }
                    });

                    // Shows the operation menu as a draggable XPopup; keyboard focus and keyboard
                    // shifting are turned off.
                    new XPopup.Builder(mContext)
                            .enableDrag(true)
                            .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点，默认是true
                            .moveUpToKeyboard(false)
                            .asCustom(popup).show();
                }
            }
        });

        // First load: the product list and the current oil reports are requested together.
        requestData(GET_PRODUCT_LIST);
        requestData(GET_OIL_CURRENT);
    }

    /**
     * 初始化头布局
     */
    private void initHeaderView() {
        // rvContent is passed as the parent so the header gets list layout params, but it is not
        // attached; addHeaderView adds it to the adapter.
        View headView = getLayoutInflater().inflate(R.layout.fragment_home_headview, rvContent, false);
        llHeader = headView.findViewById(R.id.ll_header);
        apRv = headView.findViewById(R.id.ap_rv);
        llSearch = headView.findViewById(R.id.ll_search);
        cslGuide = headView.findViewById(R.id.csl_guide);
        ivGuide = headView.findViewById(R.id.iv_guide);
        ivCloseGuide = headView.findViewById(R.id.iv_close_guide);
        tvGuideContent = headView.findViewById(R.id.tv_guide_content);
        mAdapter.addHeaderView(headView);

        // Removes itself on the first callback, so yOffsetLimit is measured once, after the header
        // has been laid out.
        llSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llSearch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // getTop is relative to the search bar's parent, so the limit is the bar's bottom
                // edge in that parent.
                yOffsetLimit = llSearch.getTop() + llSearch.getHeight();
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current product list to the search screen under the key "list".
                bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) mAdapter.getData());
                readyGo(SearchActivity.class, bundle);
            }
        });

        cslGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the guide only when Tools.isFastClick() returns true.
                if (Tools.isFastClick()) {
                    readyGo(GuideDetailActivity.class);
                }
            }
        });

        ivCloseGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, stores SP_SHOW_HOME_GUIDE as false, hides the card and shows the tip
                // bar with an undo option.
                DiaLogUtils.showDialog(mContext, "温馨提示", "关闭后将不再显示此说明确认关闭吗？", getResources().getString(R.string.sure),
                        getResources().getString(R.string.cancel),
                        new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SpHelpUtils.put("SP_SHOW_HOME_GUIDE", false);
                        cslGuide.setVisibility(View.GONE);
                        htv.setContent("新手操作提示");
                        htv.setContentTips("已删除");
                        htv.setOnHideTipsOperateListener(new HideTipsView.OnHideTipsOperateListener() {
                            @Override
                            public void clickedRevoke(long channelId) {
                                // Undo restores the preference and the card, and hides the empty
                                // view, matching getProductList, where the guide takes the empty
                                // view's place.
                                SpHelpUtils.put("SP_SHOW_HOME_GUIDE", true);
                                cslGuide.setVisibility(View.VISIBLE);
                                cslEmpty.setVisibility(View.GONE);
                            }

                            @Override
                            public void onTipsViewDisappear() {
                                // When the tip goes away, the empty view appears only if there are
                                // no products and the guide is still switched off.
                                if (Tools.isEmptyList(mAdapter.getData()) && !SpHelpUtils.getBoolean("SP_SHOW_HOME_GUIDE", true)) {
                                    cslEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        htv.show();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
            }
        });
    }

    /**
     * 初始化自动轮播
     */
    private void initAutoPollAdapter() {
        // Called on every oilCurrent result while isRefreshHomeOil is true, so each home refresh
        // builds a new layout manager and adapter for the strip.
        ScrollSpeedLinearLayoutManger layoutManger = new ScrollSpeedLinearLayoutManger(mContext);
        layoutManger.setSmoothScrollbarEnabled(true);
        apRv.setLayoutManager(layoutManger);
        apRv.setHasFixedSize(true);
        apRv.setNestedScrollingEnabled(false);
        apRv.setRefresh();

        autoPollAdapter = new HomeAutoPollAdapter(this);
        apRv.setAdapter(autoPollAdapter);
        // Returning true consumes every touch, so the strip cannot be scrolled by hand; an
        // ACTION_UP that passes isFastClick opens the oil popup.
        apRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Tools.isFastClick()) {
                        // Creates a new popup on each tap. Its refresh clears isRefreshHomeOil, so
                        // the oilCurrent result that follows updates the popup without rebuilding
                        // the strip; load-more only fetches the next reports page.
                        oilDynamicPopup = new OilDynamicPopup(mContext, HomeFragment.this.getActivity(), new OilDynamicPopup.OnCusRefreshLoadMoreListener() {
                            @Override
                            public void onRefresh(int pageNum) {
                                isRefreshHomeOil = false;
                                mOilPageNum = pageNum;
                                requestData(GET_OIL_CURRENT);
                                requestData(GET_OIL_REPORT);
                            }

                            @Override
                            public void onLoadMore(int pageNum) {
                                mOilPageNum = pageNum;
                                requestData(GET_OIL_REPORT);
                            }
                        });

                        new XPopup.Builder(mContext)
                                .enableDrag(true)
                                .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点，默认是true
                                .moveUpToKeyboard(false)
                                .asCustom(oilDynamicPopup).show();
                    }
                }
                return true;
            }
        });
    }

    // 置顶
    private void scrollToTop() {
        // Jumps to the first position, then starts a refresh, which leads to onRefresh reloading
        // both lists.
        layoutManager.scrollToPosition(0);
        srlContent.autoRefresh();
    }

    @Override
    public void requestData(int from) {
        switch (from) {
            case GET_PRODUCT_LIST:
                mPresenter.getProductList();
                break;
            case TOP_PRODUCT:
                mPresenter.topProduct(channelId);
                break;
            case CANCEL_TOP_PRODUCT:
                mPresenter.cancelTopProduct(channelId);
                break;
            case UNINTERESTED_PRODUCT:
                mPresenter.uninterestedProduct(channelId);
                break;
            case INTERESTED_PRODUCT:
                mPresenter.interestedProduct(channelId);
                break;
            case GET_OIL_CURRENT:
                mPresenter.oilCurrent();
                break;
            case GET_OIL_REPORT:
                mPresenter.oilReport(mOilPageNum);
                break;
        }
    }

    @OnClick({R.id.iv_hidden_search, R.id.tv_select_interest})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_hidden_search: // 搜索
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) mAdapter.getData());
                readyGo(SearchActivity.class, bundle);
                break;
            case R.id.tv_select_interest: // 选择感兴趣的产品
                EventBus.getDefault().post(new EBGoProduct());
                break;
        }
    }

    /**
     * 动态改变自动轮播的高度
     */
    public void updateOilRVHeight(int itemHeight) {
        if (apRv != null) {
            apRv.getLayoutParams().height = itemHeight;
            apRv.requestLayout();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefreshHomeOil = true;
        requestData(GET_PRODUCT_LIST);
        requestData(GET_OIL_CURRENT);
    }

    /**
     * 停止刷新
     */
    @Override
    public void stopRefresh() {
        super.stopRefresh();

        if (srlContent != null) {
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
        }
        // 停止刷新动态列表的动画
        if (oilDynamicPopup != null && oilDynamicPopup.isShow()) {
            oilDynamicPopup.stopRefresh();
        }
    }

    @Override
    public void getProductList(HomeProductModel homeProductModel) {
        if (!Tools.isEmptyList(homeProductModel.getList())) {
            mAdapter.setNewData(homeProductModel.getList());
            cslEmpty.setVisibility(View.GONE);
        } else {
            mAdapter.setNewData(null);
            cslEmpty.setVisibility(View.VISIBLE);
        }

        if (homeProductModel.getTotal() <= 0 && SpHelpUtils.getBoolean("SP_SHOW_HOME_GUIDE", true)) { // 没有关注产品就显示使用说明
            cslGuide.setVisibility(View.VISIBLE);
            cslEmpty.setVisibility(View.GONE);
        } else {
            cslGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void topProduct() {
        ToastUtil.showDXTSuccessToast(mContext, "已置顶");
        requestData(GET_PRODUCT_LIST);
        EventBus.getDefault().post(new EBRefreshProductTree());
    }

    @Override
    public void cancelTopProduct() {
        ToastUtil.showDXTSuccessToast(mContext, "已取消置顶");
        requestData(GET_PRODUCT_LIST);
        EventBus.getDefault().post(new EBRefreshProductTree());
    }

    @Override
    public void uninterestedProduct() {
        if (removedPos != -1 && removedPos < mAdapter.getData().size() && removedBean != null) {
            mAdapter.remove(removedPos);
            EventBus.getDefault().post(new EBRefreshProductTree());

            htv.setChannelId(channelId);
            htv.setContent(removedBean.getName());
            htv.setOnHideTipsOperateListener(new HideTipsView.OnHideTipsOperateListener() {
                @Override
                public void clickedRevoke(long channelId) { // 撤销重新恢复列表
                    // The tip bar passes back the channelId it was given; it is stored in the
                    // field because requestData reads it from there.
                    HomeFragment.this.channelId = channelId;
                    requestData(INTERESTED_PRODUCT);
                }

                @Override
                public void onTipsViewDisappear() {
                    if (mAdapter.getData().size() <= 0) {
                        cslEmpty.setVisibility(View.VISIBLE);
                    }
                }
            });
            htv.show();
        }
    }

    @Override
    public void interestedProduct() {
        // Reinserts the bean at its old index, then clears both fields so a second callback cannot
        // insert it twice.
        if (removedPos != -1 && removedBean != null) {
            mAdapter.addData(removedPos, removedBean);
            removedPos = -1;
            removedBean = null;
            EventBus.getDefault().post(new EBRefreshProductTree());
        }
    }

    @Override
    public void oilCurrent(OilCurrentModel model) {
        if (oilDynamicPopup != null && oilDynamicPopup.isShow()) {
            oilDynamicPopup.oilCurrent(model);
        }

        if (isRefreshHomeOil) {
            initAutoPollAdapter();

            if (model != null) {
                List<OilCurrentModel.CurrentBean> list = new ArrayList<>();
                if (Tools.isEmptyList(model.getCurrent())) {
                    apRv.setVisibility(View.GONE);
                    autoPollAdapter.setNewData(null);
                } else {
                    apRv.setVisibility(View.VISIBLE);
                    list.addAll(model.getCurrent());
                    autoPollAdapter.setNewData(list);
                }
            }
        }
    }

    @Override
    public void oilReport(OilReportModel model) {
        if (oilDynamicPopup != null && oilDynamicPopup.isShow()) {
            oilDynamicPopup.oilReport(model);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewState = "visible";
        if (apRv != null) {
            apRv.startPoll();
        }

        if (isRefreshData) {
            requestData(GET_PRODUCT_LIST);
            isRefreshData = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        viewState = "inVisible";
        if (apRv != null) {
            apRv.stopPoll();
        }
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (apRv != null) {
            apRv.stopPoll();
        }
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (isRefreshData) {
            requestData(GET_PRODUCT_LIST);
            isRefreshData = false;
        }
    }

    // 灰度主题改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void invalidate(EBThemeChanged changed) {
        if (changed.flag.equals("GrayTheme") && UserCache.getInstance().isGray()) {
            flRoot.invalidate();
            llHeader.invalidate();
        }
    }

    // 置顶
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(EBRefreshPage event) {
        if (viewState.equals("visible")) {
            scrollToTop();
        }
    }

    // 刷新首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(EBRefreshProductHome event) {
        isRefreshData = true;
    }
}
