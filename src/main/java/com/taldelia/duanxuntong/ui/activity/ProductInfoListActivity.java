/*
 * Shows a paged feed of articles for one product channel, under a header that describes the
 * product and, when the server reports a price, its current quote. The product from the launch
 * bundle supplies channelId. requestData sends channelId, the chosen date and a search-after
 * cursor to the presenter, and its callbacks getInfoList, pricePopup and popupPriceChart fill the
 * adapter, the header and the price popup. Refresh, load-more and the calendar filter share
 * pageNum, searchAfterSort and lastTotal, and reset them together whenever the list restarts.
 * Scrolling fades in a compact title bar once the header's picture or name has gone past.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dovar.dtoast.DToast;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.ui.calendar.CalendarUtil;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.ArticleBean;
import com.taldelia.duanxuntong.model.EBRefreshProductHome;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.model.PriceBean;
import com.taldelia.duanxuntong.model.PricePopupModel;
import com.taldelia.duanxuntong.model.ProductDetailedKLineModel;
import com.taldelia.duanxuntong.model.ProductInfoModel;
import com.taldelia.duanxuntong.presenter.IProductInfoView;
import com.taldelia.duanxuntong.presenter.ProductInfoPresenter;
import com.taldelia.duanxuntong.ui.adapter.ProductInfoListAdapter;
import com.taldelia.duanxuntong.ui.view.CalendarPopup;
import com.taldelia.duanxuntong.ui.view.CopyPopWindow;
import com.taldelia.duanxuntong.ui.view.ProductPriceInfoPopup;
import com.taldelia.duanxuntong.ui.view.fontview.FontTextView;
import com.taldelia.duanxuntong.utils.HomeReadProductUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 产品信息列表页
 */
@CreatePresenter(presenter = ProductInfoPresenter.class)
public class ProductInfoListActivity extends BaseMvpActivity implements IProductInfoView, OnRefreshLoadMoreListener {

    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;
    @BindView(R.id.cv_title_pic)
    CardView cvTitlePic;
    @BindView(R.id.iv_title_pic)
    ImageView ivTitlePic;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_title_price)
    FontTextView tvTitlePrice;
    @BindView(R.id.tv_title_price_rate)
    FontTextView tvTitlePriceRate;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_date)
    FontTextView tvDate;
    @BindView(R.id.ll_title_price)
    LinearLayout llTitlePrice;

    /**
     * Kept so getInfoList can jump back to the top when a first page arrives.
     */
    private LinearLayoutManager layoutManager;
    private ProductInfoListAdapter mAdapter;
    /**
     * Taken from the launch product in getBundleExtras and sent with every list, popup and chart
     * request, and with the intents for the search and introduction screens.
     */
    private long channelId;
    private HomeProductModel.ProductBean productBean;
    private Calendar calendarSelect;
    /**
     * Running total of vertical scroll distance in pixels, built by adding each dy in onScrolled;
     * getInfoList sets it back to 0 whenever it scrolls to the top for a first page.
     */
    private int yOffset = 0;
    /**
     * Pixel distance the list must scroll before the title bar starts to appear. It is set after
     * layout to the bottom edge of the header picture (price header) or of the name text (no-price
     * header); until then it is 0.
     */
    private int yOffsetLimit;
    /**
     * 1 means the next getInfoList result replaces the list and rebuilds the header; any larger
     * value means the result is appended.
     */
    private int pageNum = 1;
    private String date = "";  //时间
    /**
     * Built in onLoadMore by joining the last item's sort values with commas; the empty string
     * asks for the first page.
     */
    private String searchAfterSort = "";//分页使用，最后一条数据中返回这个字段，用于作为下一页入参
    /**
     * Item total from the previous first-page load; -1 means no baseline, so no "new items" toast
     * is shown. Pull-to-refresh keeps it, so a larger total can be reported; a calendar change
     * sets it back to -1 because a different day's total is not comparable.
     */
    private int lastTotal = -1;

    private ProductPriceInfoPopup pricePopup;

    private static final int TYPE_HEADER_VIEW_HAS_PRICE = 0;
    private static final int TYPE_HEADER_VIEW_NO_PRICE = 1;

    /**
     * Chosen from the model's hasPrice flag each time a first page arrives; it decides which
     * header layout is inflated.
     */
    private int headerViewType = TYPE_HEADER_VIEW_HAS_PRICE;

    /**
     * Filled from the product name while the header is built and passed to the search screen.
     */
    private String productName = "";

    /**
     * Request codes for requestData; the two list codes differ only in the last flag passed to the
     * presenter.
     */
    private static final int GET_INFO_LIST = 0;
    private static final int GET_INFO_LIST_LOADING = 1;
    private static final int GET_INFO_POPUP = 2;
    private static final int GET_INFO_POPUP_CHART = 3;

    /**
     * Chart type sent with chart requests; it starts at 1 and changes when the popup reports a tab
     * switch.
     */
    private int mPriceChartType = 1;
    /**
     * Business id and type come from the price block of a first-page result and go with every
     * popup and chart request.
     */
    private long mBusinessId;
    private int mBusinessType;

    /**
     * Date the price popup last loaded. The popup reloads only when the list date differs from it,
     * and onRefresh clears it so the next opening always reloads.
     */
    private String popupDate;//价格弹框日期

    @PresenterVariable
    private ProductInfoPresenter mPresenter;

    private boolean changeTab;

    @Override
    protected void initViewsAndEvents() {
        // Makes the status bar transparent with dark icons and lets the layout draw under it,
        // which the fading title bar relies on.
        ImmersionBar.with(this)
                .transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();
        // One listener object serves both pull-to-refresh and load-more, so stopRefresh ends both
        // indicators.
        srlContent.setOnRefreshLoadMoreListener(this);
        mAdapter = new ProductInfoListAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(mAdapter);
        //初始化价格弹框
        initPricePopup();

        // The share icon and the content text both open the detail screen, keyed by the article's
        // msgId and unitId; a null item does nothing.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleBean bean = (ArticleBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_share:
                    case R.id.tv_content:
                        //跳转到产品详细页面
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
        // A long press on the content text tints it, then shows a copy popup above it, shifted
        // right by a third of the screen width. The dismiss callback puts back a transparent
        // background and the secondary text colour, so the tint lasts only while the popup is
        // open.
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

                ArticleBean bean = (ArticleBean) adapter.getItem(position);
                if (view.getId() == R.id.tv_content) {
                    if (bean == null) {
                        return false;
                    }
                    final TextView tvContent = (TextView) view;
                    tvContent.setBackgroundResource(R.color.copy_selected_bg);
                    CopyPopWindow mPopWindow = new CopyPopWindow(mContext, new CopyPopWindow.OnCopyClickListener() {
                        @Override
                        public void clickedCopy() {
                            // Copies the article content as plain text; a NullPointerException on
                            // this path is printed instead of crashing the screen.
                            try {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                ClipData mClipData = ClipData.newPlainText("Label", bean.getContent());
                                cm.setPrimaryClip(mClipData);
                                ToastUtil.showDXTSuccessToast(mContext, "已复制");
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    new XPopup.Builder(mContext)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public void beforeDismiss(BasePopupView popupView) {
                                    super.beforeDismiss(popupView);
                                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_secondary));
                                    tvContent.setBackgroundResource(android.R.color.transparent);
                                }
                            })
                            .atView(view)
                            .popupPosition(PopupPosition.Top)
                            .offsetX(ScreenUtils.getScreenWidth() / 3)
                            .hasShadowBg(false)
                            .popupAnimation(PopupAnimation.ScrollAlphaFromBottom)
                            .asCustom(mPopWindow)
                            .show();
                    // Handled, so releasing the press does not also open the detail screen.
                    return true;
                }
                // Any other long click is not marked as consumed.
                return false;
            }
        });

        // Fades in the title bar's picture, name, price and rate, plus its background, as the list
        // scrolls past yOffsetLimit. The fade runs over 80dp. For example, with a limit of 300px,
        // 80dp equal to 240px and yOffset at 420, every alpha is (420-300)/240 = 0.5. Beyond 80dp
        // the view alphas go above 1, while getColorWithAlpha caps the background at full opacity.
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                yOffset += dy;
                // At or above the limit everything stays hidden, including on scrolls back up,
                // because yOffset falls again with negative dy.
                if (yOffset <= yOffsetLimit) {
                    //完全不显示
                    cvTitlePic.setAlpha(0);
                    tvTitleName.setAlpha(0);
                    tvTitlePrice.setAlpha(0);
                    tvTitlePriceRate.setAlpha(0);
                    titleBar.setBackgroundColor(getColorWithAlpha(0, ContextCompat.getColor(mContext, R.color.bg_color_container)));
                } else {
                    //渐进显示
                    cvTitlePic.setAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(80));
                    tvTitleName.setAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(80));
                    tvTitlePrice.setAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(80));
                    tvTitlePriceRate.setAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(80));
                    titleBar.setBackgroundColor(getColorWithAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(80), ContextCompat.getColor(mContext, R.color.bg_color_container)));
                }
            }
        });

        // Fills the compact title bar from the launch product; the header copies get the same data
        // later in initHeaderView.
        if (productBean != null) {
            Glide.with(mContext)
                    .load(productBean.getImageUrl())
                    .placeholder(R.drawable.icon_placeholder)
                    .error(R.drawable.icon_placeholder)
                    .into(ivTitlePic);
            tvTitleName.setText(productBean.getName());
        }
        // The list starts on today's date, the same string getInfoList compares against before
        // updating the read marker.
        date = DateUtils.todayYyyyMmDd();
        requestData(GET_INFO_LIST);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_info_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The "model" product is read without a null check and supplies channelId for every later
        // request.
        if (extras != null) {
            productBean = extras.getParcelable("model");
            channelId = productBean.getChannelId();
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return flLoading;
    }

    @Override
    public void requestData(int type) {
        // Codes not listed here are ignored.
        switch (type) {
            case GET_INFO_LIST:
                mPresenter.getInfoList(channelId, date, searchAfterSort, false);
                break;
            case GET_INFO_LIST_LOADING:
                mPresenter.getInfoList(channelId, date, searchAfterSort, true);
                break;
            case GET_INFO_POPUP:
                // Tells the popup to show its loading state before the price request goes out.
                pricePopup.isShowLoading = true;
                mPresenter.popupPrice(channelId, popupDate, mBusinessId, mBusinessType);
                break;
            case GET_INFO_POPUP_CHART:
                mPresenter.popupPriceChart(channelId, popupDate, mPriceChartType, mBusinessId, mBusinessType);
                break;
        }
    }

    @OnClick({2131297005, 2131296574, 2131296613, 2131296578, 2131297057})
    public void onClick(View view) {
        // Ids not named in a case fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_calendar:
            case R.id.tv_date:
                // The popup opens on the previously confirmed day, or on no selection after a
                // reset.
                CalendarPopup popup = new CalendarPopup(mContext, calendarSelect, new CalendarUtil.CalendarListener() {
                    @Override
                    public void cancel() {
                        // 点击日历取消
                    }

                    @Override
                    public void ok(int flag, Calendar calendarRange, Calendar calendarSelect, boolean isRangeSelect) {
                        // 点击日历确定
                        ProductInfoListActivity.this.calendarSelect = calendarSelect;
                        // Month and day are zero-padded by formatYYMMDD to build the request date.
                        date = formatYYMMDD(calendarSelect.getYear(), calendarSelect.getMonth(), calendarSelect.getDay());

                        ivCalendar.setVisibility(View.INVISIBLE);
                        tvDate.setVisibility(View.VISIBLE);
                        // Shows the chosen day as two lines, month/day above the year, and colours
                        // only the first line. For example, month 5 and day 20 give "5/20", so the
                        // span covers indices 0 to 4 and the year keeps the default colour.
                        SpannableString span = new SpannableString(calendarSelect.getMonth() + "/" + calendarSelect.getDay() + "\n" + calendarSelect.getYear());
                        String str = calendarSelect.getMonth() + "/" + calendarSelect.getDay();
                        ForegroundColorSpan dateSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary));
                        span.setSpan(dateSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDate.setText(span);
                        // A new date starts a fresh paged list, so the page, cursor and toast
                        // baseline are all reset before reloading.
                        pageNum = 1;
                        searchAfterSort = "";
                        lastTotal = -1;
                        requestData(GET_INFO_LIST_LOADING);
                    }

                    @Override
                    public void yearChange(CalendarView calendarView, long currentViewDate, MaterialDialog.Builder mProgressDialog, int year, boolean isYear) {
                        // 日历年份滑动
                    }

                    @Override
                    public void reset() {
                        // 点击日历重置
                        ivCalendar.setVisibility(View.VISIBLE);
                        tvDate.setVisibility(View.INVISIBLE);
                        calendarSelect = null;
                        date = DateUtils.todayYyyyMmDd();
                        pageNum = 1;
                        searchAfterSort = "";
                        lastTotal = -1;
                        requestData(GET_INFO_LIST_LOADING);
                    }

                    @Override
                    public void previou(CalendarView calendarView, long currentViewDate, MaterialDialog.Builder mProgressDialog) {
                        // 点击向前
                        calendarView.scrollToPre(true);
                    }

                    @Override
                    public void nextPage(CalendarView calendarView, long currentViewDate, MaterialDialog.Builder mProgressDialog) {
                        // 点击向后
                        calendarView.scrollToNext(true);
                    }
                });
                new XPopup.Builder(mContext)
                        .enableDrag(true)
                        .autoFocusEditText(false)
                        .moveUpToKeyboard(false)
                        .asCustom(popup).show();
                break;
            // Search stays within the same channel and also receives the product name shown in the
            // header.
            case R.id.iv_search:
                Bundle bundle = new Bundle();
                bundle.putLong("channelId", channelId);
                bundle.putString("productName", productName);
                readyGo(ProductInfoSearchActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The cursor comes from the last loaded item. If the list is empty, or that item has no
        // sort values, pageNum and searchAfterSort are left unchanged and the request reuses them.
        // For example, sort values ["12","abc"] become the cursor "12,abc" and pageNum goes from 1
        // to 2.
        if (!Tools.isEmptyList(mAdapter.getData())) {
            List<String> lastSearchAfterSort = mAdapter.getData().get(mAdapter.getData().size() - 1).getSearchAfterSort();
            //分页时searchAfterSort一定不能为空
            if (!Tools.isEmptyList(lastSearchAfterSort)) {
                pageNum++;
                searchAfterSort = TextUtils.join(",", lastSearchAfterSort);
            }

        }
        requestData(GET_INFO_LIST);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the first page with the current date and keeps lastTotal, so
        // getInfoList can report how many items were added.
        pageNum = 1;
        searchAfterSort = "";
        popupDate = "";
        requestData(GET_INFO_LIST);
    }

    /**
     * Called from the presenter side when a request ends; both indicators are finished because one
     * listener handles both gestures. The null check covers a call that comes when the refresh
     * layout is not bound.
     */
    @Override
    public void stopRefresh() {
        super.stopRefresh();
        if (srlContent != null) {
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
        }
    }

    @Override
    public void getInfoList(ProductInfoModel model) {
        // A first page scrolls to the top, zeroes yOffset so the title-bar fade starts over, and
        // rebuilds the header from the new model.
        if (pageNum == 1) {
            yOffset = 0;
            layoutManager.scrollToPosition(0);
            initHeaderView(model);
            // Business id and type keep their old values when the response has no price block.
            if (model.getPrice() != null) {
                mBusinessType = model.getPrice().getBusinessType();
                mBusinessId = model.getPrice().getBusinessId();
            }
            if (!Tools.isEmptyList(model.getList())) {
                mAdapter.setNewData(model.getList());
                //第一页中如果数据不为空处理本地已读数据
                if (date.equals(DateUtils.todayYyyyMmDd())) {
                    HomeReadProductUtils.putReadProduct(channelId, model.getList().get(0).getPublishTime());//更新已读时间戳
                    EventBus.getDefault().post(new EBRefreshProductHome());
                }
            } else {
                // Passing null clears the list, so the empty view appears under the header.
                mAdapter.setNewData(null);
            }
            // For example, a previous total of 10 and a new total of 13 show "更新3条新信息"; an equal
            // or smaller total shows nothing.
            if (lastTotal != -1 && model.getTotal() > lastTotal) {
                showUpdateMsgToast("更新" + (model.getTotal() - lastTotal) + "条新信息");
            }
            lastTotal = model.getTotal();
        } else {
            // A later page with no items leaves the list as it is.
            if (!Tools.isEmptyList(model.getList())) {
                mAdapter.addData(model.getList());
            }
        }

    }

    @Override
    public void searchList(ProductInfoModel model) {

    }

    @Override
    public void pricePopup(PricePopupModel model) {
        requestData(GET_INFO_POPUP_CHART);
        pricePopup.setViewData(model);
    }

    @Override
    public void popupPriceChart(ProductDetailedKLineModel model) {
        pricePopup.setChartData(model);
        changeTab = false;
    }

    /**
     * Removes any earlier header, then inflates one of two layouts depending on hasPrice. Both
     * layouts pair the header with an empty view and set yOffsetLimit after their first layout
     * pass. The compact price row in the title bar is shown only when a price exists.
     */
    private void initHeaderView(ProductInfoModel model) {
        headerViewType = model.isHasPrice() ? TYPE_HEADER_VIEW_HAS_PRICE : TYPE_HEADER_VIEW_NO_PRICE;
        llTitlePrice.setVisibility(model.isHasPrice() ? View.VISIBLE : View.GONE);
        mAdapter.removeAllHeaderView();
        switch (headerViewType) {
            case TYPE_HEADER_VIEW_HAS_PRICE:
                //有报价头布局
                final View headView = getLayoutInflater().inflate(R.layout.activity_product_info_list_headview, rvContent, false);
                //profile
                final CardView cvPic = headView.findViewById(R.id.cv_pic);
                ImageView ivPic = headView.findViewById(R.id.iv_pic);
                LinearLayout llInfo = headView.findViewById(R.id.ll_info);
                TextView tvName = headView.findViewById(R.id.tv_name);
                TextView tvInfoNumber = headView.findViewById(R.id.tv_info_number);
                //price
                ConstraintLayout cslPrice = headView.findViewById(R.id.csl_price);
                TextView tvPriceDate = headView.findViewById(R.id.tv_price_date);
                TextView tvPrice = headView.findViewById(R.id.tv_price);
                TextView tvPriceRate = headView.findViewById(R.id.tv_price_rate);

                mAdapter.addHeaderView(headView);
                // Lets the header stay visible while the list is empty, with the empty view shown
                // below it.
                mAdapter.setHeaderAndEmpty(true);
                final View emptyView = Tools.getEmptyView(mContext, "当前没有发现任何信息");
                mAdapter.setEmptyView(emptyView);
                // Runs once after the header is measured, then removes itself. It moves the empty
                // view up by the header's height through a negative top margin, so the empty
                // message sits over the header area instead of below it.
                headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                        params.topMargin = -headView.getHeight();
                        emptyView.requestLayout();
                    }
                });

                // The title bar starts to fade in once the list has scrolled past the bottom of
                // the product picture, measured after the first layout.
                cvPic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cvPic.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        yOffsetLimit = cvPic.getTop() + cvPic.getHeight();
                    }
                });
                //点击事件
                cvPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到产品介绍页
                        Bundle bundle = new Bundle();
                        bundle.putLong("channelId", channelId);
                        readyGo(ProductIntroductionActivity.class, bundle);
                    }
                });
                llInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到产品介绍页
                        Bundle bundle = new Bundle();
                        bundle.putLong("channelId", channelId);
                        readyGo(ProductIntroductionActivity.class, bundle);
                    }
                });
                // Opens the price popup at once, but requests new popup data only when the list
                // date differs from the date last loaded. Reopening on the same day reuses what
                // the popup already shows.
                cslPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pricePopup.show();
                        //定义popup展示的日期
                        if (TextUtils.isEmpty(date)) {
                            popupDate = DateUtils.todayYyyyMmDd();
                            requestData(GET_INFO_POPUP);
                        } else {
                            if (!date.equals(popupDate)) {
                                popupDate = date;
                                requestData(GET_INFO_POPUP);
                            }
                        }
                    }
                });
                if (productBean != null) {
                    Glide.with(mContext)
                            .load(productBean.getImageUrl())
                            .placeholder(R.drawable.icon_placeholder)
                            .error(R.drawable.icon_placeholder)
                            .into(ivPic);
                    tvName.setText(productBean.getName());
                    // productName is set only here and in the no-price branch, so it stays empty
                    // when the launch product is null.
                    productName = productBean.getName();
                }
                // The server's count is appended to a fixed label by infoNumberSpan, which colours
                // only the number.
                tvInfoNumber.setText(infoNumberSpan(String.valueOf(model.getFocusUnitNum())));
                PriceBean priceBean = model.getPrice();
                if (priceBean != null) {
                    tvPriceDate.setText(priceBean.getTime());
                    tvPrice.setText(priceBean.getCurrentMarketPrice());
                    tvTitlePrice.setText(priceBean.getCurrentMarketPrice());
                    // The literal "待报价" is drawn at 12dp so it fits where a number would appear at
                    // 16dp.
                    tvTitlePrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, "待报价".equals(priceBean.getCurrentMarketPrice()) ? 12 : 16);
                    // When there is no rate, the header shows "-" but the title bar shows nothing.
                    if (StringUtils.isBlank(priceBean.getRateOfPriceRange())) {
                        tvPriceRate.setText("-");
                        tvTitlePriceRate.setText("");
                    } else {
                        tvPriceRate.setText(priceBean.getRateOfPriceRange());
                        tvTitlePriceRate.setText(priceBean.getRateOfPriceRange());
                    }
                    // The header and title-bar copies get the same colours from the same price
                    // data.
                    setPriceAndRateColor(tvPrice, tvPriceRate, priceBean);
                    setPriceAndRateColor(tvTitlePrice, tvTitlePriceRate, priceBean);
                }
                break;
            case TYPE_HEADER_VIEW_NO_PRICE:
                //无报价头布局
                final View headViewNoPrice = getLayoutInflater().inflate(R.layout.activity_product_info_list_no_price_headview, rvContent, false);
                CardView cvPicNoPrice = headViewNoPrice.findViewById(R.id.cv_pic_no_price);
                ImageView ivPicNoPrice = headViewNoPrice.findViewById(R.id.iv_pic_no_price);
                final TextView tvNameNoPrice = headViewNoPrice.findViewById(R.id.tv_name_no_price);
                TextView tvInfoNumberNoPrice = headViewNoPrice.findViewById(R.id.tv_info_number_no_price);

                mAdapter.addHeaderView(headViewNoPrice);
                mAdapter.setHeaderAndEmpty(true);
                final View emptyViewNoPrice = Tools.getEmptyView(mContext, "当前没有发现任何信息");
                mAdapter.setEmptyView(emptyViewNoPrice);
                // Same one-shot negative-margin adjustment as the price header, using this
                // header's height.
                headViewNoPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headViewNoPrice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyViewNoPrice.getLayoutParams();
                        params.topMargin = -headViewNoPrice.getHeight();
                        emptyViewNoPrice.requestLayout();

                    }
                });

                // Without a picture-based threshold, the fade starts once the product name has
                // scrolled out of view.
                tvNameNoPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tvNameNoPrice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        yOffsetLimit = tvNameNoPrice.getTop() + tvNameNoPrice.getHeight();
                    }
                });
                cvPicNoPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到产品介绍页
                        Bundle bundle = new Bundle();
                        bundle.putLong("channelId", channelId);
                        readyGo(ProductIntroductionActivity.class, bundle);
                    }
                });

                tvNameNoPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到产品介绍页
                        Bundle bundle = new Bundle();
                        bundle.putLong("channelId", channelId);
                        readyGo(ProductIntroductionActivity.class, bundle);
                    }
                });
                tvInfoNumberNoPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到产品介绍页
                        Bundle bundle = new Bundle();
                        bundle.putLong("channelId", channelId);
                        readyGo(ProductIntroductionActivity.class, bundle);
                    }
                });
                if (productBean != null) {
                    Glide.with(mContext)
                            .load(productBean.getImageUrl())
                            .placeholder(R.drawable.icon_placeholder)
                            .error(R.drawable.icon_placeholder)
                            .into(ivPicNoPrice);
                    tvNameNoPrice.setText(productBean.getName());
                    productName = productBean.getName();
                }
                tvInfoNumberNoPrice.setText(infoNumberSpan(String.valueOf(model.getFocusUnitNum())));
                break;
        }
    }

    /**
     * Builds the popup once through XPopup without showing it, so the price row can call show()
     * later. A tab change stores the new chart type and requests only the chart, keeping the
     * current popup date and business values.
     */
    private void initPricePopup() {
        pricePopup = new ProductPriceInfoPopup(mContext, new ProductPriceInfoPopup.OnTabListener() {
            @Override
            public void changeTab(int type) {
                changeTab = true;
                mPriceChartType = type;
                requestData(GET_INFO_POPUP_CHART);
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(pricePopup);
    }


    /**
     * The label is six characters long, so the coloured span starts at index 6 and covers just the
     * number. For example, "42" gives an eight-character string and a span from 6 to 8.
     */
    private SpannableString infoNumberSpan(String numberStr) {
        String str = "产品信息数量" + numberStr;
        SpannableString span = new SpannableString(str);
        ForegroundColorSpan numSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.brand_color));
        span.setSpan(numSpan, 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 根据涨跌情况改变当前价格、涨跌幅文字颜色
     */
    private void setPriceAndRateColor(TextView tvPrice, TextView tvPriceRate, PriceBean priceBean) {
        // Checks for a minus sign before a plus sign, so a range holding both counts as a fall.
        // For example, "-1.2" is a fall, "+0.5" a rise, and blank or unsigned text is flat.
        if (!StringUtils.isBlank(priceBean.getPriceRange()) && priceBean.getPriceRange().contains("-")) {
            //跌
            tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.fall_color));
            tvPriceRate.setTextColor(ContextCompat.getColor(mContext, R.color.fall_color));
        } else if (!StringUtils.isBlank(priceBean.getPriceRange()) && priceBean.getPriceRange().contains("+")) {
            //涨
            tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.rise_color));
            tvPriceRate.setTextColor(ContextCompat.getColor(mContext, R.color.rise_color));
        } else {
            //平
            tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.flat_color));
            tvPriceRate.setTextColor(ContextCompat.getColor(mContext, R.color.flat_color));
        }
    }

    private void showUpdateMsgToast(String messages) {
        // Inflated with no parent because DToast takes the view as its own content; the text goes
        // into tv_content_default and the toast sits 20dp below the top edge for 3.5 seconds.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_toast_update_msg, null);
        DToast.make(mContext)
                .setView(view)
                .setText(R.id.tv_content_default, messages)
                .setGravity(Gravity.TOP, 0, ScreenUtils.dp2px(20))
                .setDuration(3500)
                .show();
    }

    /**
     * 颜色透明度计算
     */
    private int getColorWithAlpha(float alpha, int baseColor) {
        // Turns a 0 to 1 fraction into an alpha byte clamped to 0 to 255, shifts it into the top
        // eight bits and keeps the base colour's RGB. For example, 0.5 gives (int) 127.5 = 127, so
        // the result is 0x7F000000 plus the RGB. The two parts never share bits, so adding them
        // works even when the shifted alpha is negative as an int.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    private String formatYYMMDD(int year, int month, int day) {
        // Pads month and day with a leading zero only below 10. For example, month 3 and day 12
        // become "03" and "12", and the year is used as given.
        return year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);
    }

}
