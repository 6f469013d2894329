/*
 * Shows the paged message history of one information unit whose id arrives in the launch extras,
 * with a header row that holds the unit name and a push on/off button, a calendar filter by day,
 * and a title bar that fades in as the list scrolls. initViewsAndEvents wires the adapter, header,
 * listeners and scroll tracking, then asks for the first page. Every request goes through
 * requestData to the presenter, which answers through unitHistory, openPush or closePush. pageNum,
 * searchAfterSort and date are reset together whenever the list must be replaced. historyModel
 * keeps the latest response, and any push change is handed back to the caller with setResult.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.InfomationUnitSearchModel;
import com.taldelia.duanxuntong.model.InformationUnitHistoryModel;
import com.taldelia.duanxuntong.model.ProductIntroductionModel;
import com.taldelia.duanxuntong.presenter.IProductIntroductionView;
import com.taldelia.duanxuntong.presenter.ProductIntroductionPresenter;
import com.taldelia.duanxuntong.ui.adapter.InformationUnitHistoryAdapter;
import com.taldelia.duanxuntong.ui.listener.OnNotificationOperateListener;
import com.taldelia.duanxuntong.ui.view.CalendarPopup;
import com.taldelia.duanxuntong.ui.view.CopyPopWindow;
import com.taldelia.duanxuntong.ui.view.fontview.FontTextView;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Acts as the presenter's view: history and push requests leave through requestData, and their
 * results come back in unitHistory, openPush and closePush; pull-to-refresh and load-more are
 * handled here as well.
 */
@CreatePresenter(presenter = ProductIntroductionPresenter.class)
public class InformationUnitHistoryActivity extends BaseMvpActivity implements IProductIntroductionView, OnRefreshLoadMoreListener {
    /**
     * Request kinds dispatched by requestData; the two history kinds differ only in the boolean
     * passed to the presenter, which is true for reloads started from the calendar popup.
     */
    private static final int GET_HISTORY_LIST = 0;
    private static final int GET_HISTORY_LIST_LOADING = 1;
    private static final int OPEN_PUSH = 2;
    private static final int CLOSE_PUSH = 3;
    /**
     * Request code for the detail screen; its result carries a "status" push flag that
     * onActivityResult compares with the current one.
     */
    public static final int REQUEST_PUSH_CODE = 101;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.tv_date)
    FontTextView tvDate;
    @BindView(R.id.iv_push)
    ImageView ivPush;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.ll_title_push)
    LinearLayout llTitlePush;
    @BindView(R.id.tv_title_push)
    TextView tvTitlePush;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    private TextView tvName;
    private TextView tvPush;
    private ImageView ivPushStatus;
    private LinearLayout llPush;
    /**
     * Bottom edge of the header name view, measured once after its first layout; it stays 0 until
     * then, so early scrolling fades the title from the very top.
     */
    private int yOffsetNameLimit;
    /**
     * Bottom edge of the header push row; once the list has scrolled past it, the title-bar copy
     * of the push button can appear.
     */
    private int yOffsetPushLimit;

    /**
     * Total vertical scroll in pixels, built only from the dy values of onScrolled, so it must be
     * set back to 0 whenever the list jumps back to the top.
     */
    private int yOffset = 0;
    /**
     * Day last picked in the calendar popup, passed back in so the popup reopens on it; null when
     * no filter is set.
     */
    private Calendar calendarSelect;

    @PresenterVariable
    private ProductIntroductionPresenter mPresenter;
    private InformationUnitHistoryAdapter mAdapter;
    /**
     * Day filter sent with history requests: "" means no filter, otherwise a yyyy-MM-dd string
     * from formatYYMMDD.
     */
    private String date = "";
    /**
     * 1 means the next response replaces the list; a higher value means it is appended.
     */
    private int pageNum = 1;
    /**
     * Read from the extras, then overwritten with the unit id from the response before each push
     * request.
     */
    private long unitId;
    /**
     * Latest history response; its push flag is what setPushStatus renders and what openClosePush
     * checks.
     */
    private InformationUnitHistoryModel historyModel;
    /**
     * Set after the first response so the header name and push state are filled only once.
     */
    private boolean isInitInfo;
    private LinearLayoutManager layoutManager;

    /**
     * Paging cursor for the history request; "" asks for the first page.
     */
    private String searchAfterSort = "";
    /**
     * True only when the unit name is not empty; it gates the title-bar push button in the scroll
     * listener.
     */
    private boolean isTitleVisible;
    private View headDivider;

    @Override
    protected void initViewsAndEvents() {
        // The status bar is transparent and the content is not inset, so the title bar lies over
        // the list and its background alpha is driven by the scroll listener.
        ImmersionBar.with(this)
                .transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();
        // This activity receives both the pull-down and the load-more callbacks.
        srlContent.setOnRefreshLoadMoreListener(this);
        mAdapter = new InformationUnitHistoryAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(mAdapter);

        //头布局
        View headView = getLayoutInflater().inflate(R.layout.activity_information_unit_history_headview, rvContent, false);
        tvName = headView.findViewById(R.id.tv_name);
        llPush = headView.findViewById(R.id.ll_push);
        tvPush = headView.findViewById(R.id.tv_push);
        ivPushStatus = headView.findViewById(R.id.iv_push_status);
        headDivider = headView.findViewById(R.id.head_divider);
        mAdapter.addHeaderView(headView);
        // Keeps the header visible while the empty view shows, so the name and push button stay
        // reachable with no results.
        mAdapter.setHeaderAndEmpty(true);

        //空布局
        View emptyView = Tools.getEmptyView(mContext, R.drawable.iv_no_result_normal);
        mAdapter.setEmptyView(emptyView);

        //推送状态/操作
        llPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClosePush();
            }
        });

        //获取头布局的高度，将空布局偏移使其从头布局下方开始
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the offset is applied once and not on every later
                // layout pass.
                headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This cast assumes the empty view's parent is a FrameLayout; other layout params
                // would throw here.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                // A negative margin of the header height, e.g. a 300 px header gives -300.
                params.topMargin = -headView.getHeight();
                emptyView.requestLayout();
            }
        });

        //获取头部名称的高度
        tvName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured relative to the name's parent inside the header; e.g. top 40 and height
                // 60 give 100 px.
                yOffsetNameLimit = tvName.getTop() + tvName.getHeight();
            }
        });

        //获取头部推送布局的高度
        llPush.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llPush.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Same measure for the push row, used as the threshold for showing the title-bar
                // push button.
                yOffsetPushLimit = llPush.getTop() + llPush.getHeight();
            }
        });

        // Opens the message detail for a result, so a push change made there returns through
        // onActivityResult.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InformationUnitHistoryModel.HistoryPageInfoBean.ListBean bean = (InformationUnitHistoryModel.HistoryPageInfoBean.ListBean) adapter.getItem(position);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msgId", bean.getSmsId());
                    bundle.putLong("unitId", unitId);
                    readyGoForResult(ProductInfoDetailActivity.class, REQUEST_PUSH_CODE, bundle);
                }
            }
        });

        // A click on a child view opens the same detail screen as a click on the row.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                InformationUnitHistoryModel.HistoryPageInfoBean.ListBean bean = (InformationUnitHistoryModel.HistoryPageInfoBean.ListBean) adapter.getItem(position);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msgId", bean.getSmsId());
                    bundle.putLong("unitId", unitId);
                    readyGoForResult(ProductInfoDetailActivity.class, REQUEST_PUSH_CODE, bundle);
                }
            }
        });

        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                InformationUnitHistoryModel.HistoryPageInfoBean.ListBean bean = (InformationUnitHistoryModel.HistoryPageInfoBean.ListBean) adapter.getItem(position);
                // Only the content text offers copying; long presses on other child views fall
                // through to false.
                if (view.getId() == R.id.tv_content && bean != null) {
                    TextView tvContent = (TextView) view;
                    // The highlight shows while the copy popup is open; beforeDismiss below
                    // restores the text color and clears the background.
                    tvContent.setBackgroundResource(R.color.copy_selected_bg);
                    CopyPopWindow mPopWindow = new CopyPopWindow(mContext, new CopyPopWindow.OnCopyClickListener() {
                        @Override
                        public void clickedCopy() {
                            // A NullPointerException while copying is only printed, and then no
                            // success toast is shown.
                            try {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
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
                            .popupPosition(PopupPosition.Top)//手动指定弹窗的位置
                            .offsetX(ScreenUtils.getScreenWidth() / 3)
                            .hasShadowBg(false)
                            .popupAnimation(PopupAnimation.ScrollAlphaFromBottom)
                            .asCustom(mPopWindow)
                            .show();
                    // Handled, so releasing the press does not also open the detail screen.
                    return true;
                }

                // Returns false for every other view.
                return false;
            }
        });

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds each scroll delta; scrolling down gives positive dy and scrolling up
                // negative.
                yOffset += dy;
                // At or above the name's bottom edge, the title text and bar background stay fully
                // transparent.
                if (yOffset <= yOffsetNameLimit) {
                    tvTitleName.setAlpha(0);
                    titleBar.setBackgroundColor(getColorWithAlpha(0, ContextCompat.getColor(mContext, R.color.bg_color_container)));
                } else {
                    // Opacity rises linearly over 60 dp past the name; e.g. limit 100, dp2px(60) =
                    // 180 and yOffset 190 give 90 / 180 = 0.5. getColorWithAlpha caps the
                    // background at full opacity.
                    tvTitleName.setAlpha((float) (yOffset - yOffsetNameLimit) / ScreenUtils.dp2px(60));
                    titleBar.setBackgroundColor(getColorWithAlpha((float) (yOffset - yOffsetNameLimit) / ScreenUtils.dp2px(60), ContextCompat.getColor(mContext, R.color.bg_color_container)));
                }
                // The title push button shows only once the header push row has scrolled out and
                // the unit has a name.
                if (yOffset > yOffsetPushLimit && isTitleVisible) {
                    llTitlePush.setVisibility(View.VISIBLE);
                } else {
                    llTitlePush.setVisibility(View.GONE);
                }
            }
        });
        // First page with no date filter and the plain (non-loading) history request.
        requestData(GET_HISTORY_LIST);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_information_unit_history;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getLong yields 0 when the key is absent, so unitId is then 0.
        if (extras != null) {
            unitId = extras.getLong("unitId");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to results from the detail screen that report RESULT_OK.
        if (requestCode == REQUEST_PUSH_CODE && resultCode == Activity.RESULT_OK) {
            // A missing "status" extra reads as 0, that is, push off.
            int pushStatus = data.getIntExtra("status", 0);
            // Only a changed flag updates both buttons and forwards the new state to this screen's
            // caller.
            if (pushStatus != historyModel.getIsPush()) {
                historyModel.setIsPush(pushStatus);
                //修改推送状态
                setPushStatus(historyModel);
                setActivityBack(pushStatus);
            }
        }
    }

    /**
     * Sets the result that the caller receives when this screen finishes; each call replaces the
     * one before, so the last push change wins.
     */
    private void setActivityBack(int pushStatus) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("status", pushStatus);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    protected View getLoadingTargetView() {
        return flLoading;
    }

    @Override
    public void requestData(int type) {
        // Unknown request kinds are ignored.
        switch (type) {
            case GET_HISTORY_LIST:
                mPresenter.unitHistory(pageNum, unitId, date, false, searchAfterSort);
                break;
            case GET_HISTORY_LIST_LOADING:
                mPresenter.unitHistory(pageNum, unitId, date, true, searchAfterSort);
                break;
            case OPEN_PUSH:
                mPresenter.openPush(unitId);
                break;
            case CLOSE_PUSH:
                mPresenter.closePush(unitId);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_date, R.id.iv_calendar, R.id.ll_title_push, R.id.iv_push})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_title_push:
                openClosePush();
                break;
            case R.id.tv_date:
            case R.id.iv_calendar:
                // The popup opens on the last picked day, or with none when calendarSelect is
                // null.
                CalendarPopup popup = new CalendarPopup(mContext, calendarSelect, new CalendarUtil.CalendarListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void ok(int YearOrMonth, Calendar calendarRange, Calendar calendarSelect, boolean isClick) {
                        InformationUnitHistoryActivity.this.calendarSelect = calendarSelect;
                        // Stores the day as the request filter, e.g. month 3 and day 7 become "03"
                        // and "07".
                        date = formatYYMMDD(calendarSelect.getYear(), calendarSelect.getMonth(), calendarSelect.getDay());
                        // The calendar icon gives way to the date text, which stays in the same
                        // place and opens the same popup.
                        ivCalendar.setVisibility(View.INVISIBLE);
                        tvDate.setVisibility(View.VISIBLE);
                        String monthDay = calendarSelect.getMonth() + "/" + calendarSelect.getDay();
                        SpannableString span = new SpannableString(monthDay + "\n" + calendarSelect.getYear());
                        // Only the month/day part is colored; the year on the second line keeps
                        // the view's own color.
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)), 0, monthDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDate.setText(span);
                        // Cursor and page are reset so the filtered result replaces the list
                        // rather than being appended.
                        pageNum = 1;
                        searchAfterSort = "";
                        requestData(GET_HISTORY_LIST_LOADING);
                    }

                    @Override
                    public void reset() {
                        // Clearing the filter restores the icon, drops the stored day and reloads
                        // from the first page.
                        ivCalendar.setVisibility(View.VISIBLE);
                        tvDate.setVisibility(View.INVISIBLE);
                        InformationUnitHistoryActivity.this.calendarSelect = null;
                        date = "";
                        pageNum = 1;
                        searchAfterSort = "";
                        requestData(GET_HISTORY_LIST_LOADING);
                    }

                    @Override
                    public void previou(CalendarView calendarView, long calendarPositionSelect, MaterialDialog.Builder mProgressDialog) {
                        // The popup's arrows move the calendar one page back or forward.
                        calendarView.scrollToPre(true);
                    }

                    @Override
                    public void nextPage(CalendarView calendarView, long calendarPositionSelect, MaterialDialog.Builder mProgressDialog) {
                        calendarView.scrollToNext(true);
                    }

                    @Override
                    public void yearChange(CalendarView calendarView, long calendarPositionSelect, MaterialDialog.Builder mProgressDialog, int YearOrMonth, boolean isYear) {

                    }
                });
                // Shows the calendar popup with drag enabled and no keyboard handling.
                new XPopup.Builder(mContext).enableDrag(true) //是否启用拖拽
                        .autoFocusEditText(false)
                        .moveUpToKeyboard(false)
                        .asCustom(popup).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (!Tools.isEmptyList(mAdapter.getData())) {
            // Paging uses a cursor. The sort values of the last loaded item are joined with commas
            // and sent as searchAfterSort, so ["170", "42"] becomes "170,42". If the last item has
            // no sort values, no request is made and the indicator is stopped.
            List<String> lastSearchAfterSort = (mAdapter.getData().get(mAdapter.getData().size() - 1)).getSearchAfterSort();
            if (!Tools.isEmptyList(lastSearchAfterSort)) {
                // Raising pageNum makes unitHistory append the response rather than replace the
                // list.
                pageNum++;
                searchAfterSort = TextUtils.join(",", lastSearchAfterSort);
                requestData(GET_HISTORY_LIST);
            } else {
                stopRefresh();
            }
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down keeps the current date filter but restarts from the first page without a
        // cursor.
        pageNum = 1;
        searchAfterSort = "";
        requestData(GET_HISTORY_LIST);
    }

    @Override
    public void stopRefresh() {
        // Ends both the refresh and load-more indicators; the null check covers calls made when
        // the view is not bound.
        super.stopRefresh();
        if (srlContent != null) {
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
        }
    }

    /**
     * This screen does not use this view callback.
     */
    @Override
    public void getProductIntroduction(ProductIntroductionModel model) {

    }

    /**
     * This screen does not use this view callback.
     */
    @Override
    public void subProduct() {

    }

    @Override
    public void openPush() {
        if (historyModel != null) {
            historyModel.setIsPush(1);
            setPushStatus(historyModel);
            setActivityBack(1);
        }
    }

    @Override
    public void closePush() {
        if (historyModel != null) {
            historyModel.setIsPush(0);
            setPushStatus(historyModel);
            setActivityBack(0);
        }
    }

    /**
     * This screen does not use this view callback.
     */
    @Override
    public void searchForUnit(InfomationUnitSearchModel model) {

    }

    @Override
    public void unitHistory(InformationUnitHistoryModel model) {
        // Stored before anything else so push actions and onActivityResult see the newest
        // response.
        this.historyModel = model;
        // Name and push state come only from the first response; later reloads do not change the
        // header.
        if (!isInitInfo) {
            tvName.setText(model.getUnitName());
            tvTitleName.setText(model.getUnitName());
            //设置推送状态
            setPushStatus(model);
            // Without a name the header push row and calendar icon are hidden, and isTitleVisible
            // keeps the title push button hidden too.
            if (TextUtils.isEmpty(model.getUnitName())) {
                isTitleVisible = false;
                llPush.setVisibility(View.GONE);
                ivCalendar.setVisibility(View.GONE);
            } else {
                isTitleVisible = true;
                llPush.setVisibility(View.VISIBLE);
                ivCalendar.setVisibility(View.VISIBLE);
            }
            isInitInfo = true;
        }
        // With no page info, the list is left as it was.
        if (model.getHistoryPageInfo() != null) {
            if (pageNum == 1) {//初次加载
                // The list jumps back to the top, so the tracked offset is cleared to keep the
                // title fade in step.
                yOffset = 0;
                layoutManager.scrollToPosition(0);
                if (!Tools.isEmptyList(model.getHistoryPageInfo().getList())) {
                    mAdapter.setNewData(model.getHistoryPageInfo().getList());
                } else {
                    // Null clears the list, so the empty view shows under the header.
                    mAdapter.setNewData(null);
                }
            } else {//加载更多
                // An empty later page leaves the current list unchanged.
                if (!Tools.isEmptyList(model.getHistoryPageInfo().getList())) {
                    mAdapter.addData(model.getHistoryPageInfo().getList());
                }
            }
        }
    }

    /**
     * 操作推送状态
     */
    private void openClosePush() {
        // Does nothing until the first response has arrived.
        if (historyModel != null) {
            // A flag of 1 means push is on, so the button asks to confirm turning it off; any
            // other value starts turning it on.
            if (historyModel.getIsPush() == 1) {
                //关闭确认窗口
                DiaLogUtils.showDialog(mContext, "确定关闭推送通知？", "关闭后将不在向您推送该信息分类下的相关快讯", getResources().getString(R.string.sure), getResources().getString(R.string.think_again), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The unit id is taken from the response just before the push request is
                        // made.
                        unitId = historyModel.getUnitId();
                        requestData(CLOSE_PUSH);
                    }

                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                });
            } else {
                //开启并引导
                DiaLogUtils.showNotificationDialog(mContext, "SP_IS_SHOW_NOTIFICATION_AT_OPEN_PUSH", new OnNotificationOperateListener() {
                    @Override
                    public void onOperateFinish() {
                        unitId = historyModel.getUnitId();
                        requestData(OPEN_PUSH);
                    }
                });
            }
        }
    }

    /**
     * 设置推送状态
     */
    private void setPushStatus(InformationUnitHistoryModel historyModel) {
        // Both the header and the title-bar copies are styled from the same flag, so they always
        // match; 1 gives the close style and the "关闭推送" label.
        llPush.setBackgroundResource(historyModel.getIsPush() == 1 ? R.drawable.bg_close_push : R.drawable.bg_box_brand_color_5dp);
        llTitlePush.setBackgroundResource(historyModel.getIsPush() == 1 ? R.drawable.bg_close_push : R.drawable.bg_box_brand_color_5dp);
        tvPush.setTextColor(historyModel.getIsPush() == 1 ? ContextCompat.getColor(mContext, R.color.brand_color) : ContextCompat.getColor(mContext, R.color.text_colort_anti));
        tvTitlePush.setTextColor(historyModel.getIsPush() == 1 ? ContextCompat.getColor(mContext, R.color.brand_color) : ContextCompat.getColor(mContext, R.color.text_colort_anti));
        ivPush.setImageResource(historyModel.getIsPush() == 1 ? R.drawable.icon_push_close : R.drawable.icon_push_open);
        ivPushStatus.setImageResource(historyModel.getIsPush() == 1 ? R.drawable.icon_push_close : R.drawable.icon_push_open);
        tvPush.setText(historyModel.getIsPush() == 1 ? "关闭推送" : "接收推送");
        tvTitlePush.setText(historyModel.getIsPush() == 1 ? "关闭推送" : "接收推送");
    }

    /**
     * Replaces the base color's alpha byte, e.g. alpha 0.5 gives 127 and base 0xFFF5F5F5 becomes
     * 0x7FF5F5F5.
     */
    private int getColorWithAlpha(float alpha, int baseColor) {
        //不透明度计算-注意这里是0-255
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        // Adding works here because the alpha bits and the masked RGB bits never overlap.
        return a + rgb;
    }

    //格式化yyyy-MM-dd
    private String formatYYMMDD(int year, int month, int day) {
        // Pads month and day below 10 with a leading zero, e.g. 3 becomes "03"; the year is used
        // as given.
        return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
    }
}
