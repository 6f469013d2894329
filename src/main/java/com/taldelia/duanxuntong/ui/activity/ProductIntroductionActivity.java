/*
 * Shows one product, identified by the "channelId" extra, as a scrolling list: a header with
 * picture, name, follower count and follow buttons, then a paged list of information units that
 * each have a push toggle. Requests go through requestData to the presenter, and the answers come
 * back through getProductIntroduction, subProduct, openPush and closePush. The fields pageNum,
 * unitId and changePushPos are shared between those requests and their callbacks, so unitId and
 * changePushPos must be set before a push request is sent. The accumulated scroll offset, measured
 * against the bottom of the header name, fades the title bar in.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.EBRefreshProductHome;
import com.taldelia.duanxuntong.model.EBRefreshProductTree;
import com.taldelia.duanxuntong.model.InfomationUnitSearchModel;
import com.taldelia.duanxuntong.model.InformationUnitHistoryModel;
import com.taldelia.duanxuntong.model.ProductIntroductionModel;
import com.taldelia.duanxuntong.presenter.IProductIntroductionView;
import com.taldelia.duanxuntong.presenter.ProductIntroductionPresenter;
import com.taldelia.duanxuntong.ui.adapter.ProductIntroductionAdapter;
import com.taldelia.duanxuntong.ui.listener.OnNotificationOperateListener;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

@CreatePresenter(presenter = ProductIntroductionPresenter.class)
public class ProductIntroductionActivity extends BaseMvpActivity implements IProductIntroductionView, OnRefreshLoadMoreListener {

    /**
     * Request code for the unit history screen; onActivityResult only acts on results that carry
     * this code.
     */
    public static final int REQUEST_PUSH_CODE = 101;
    /**
     * Request types that requestData dispatches; any other value does nothing.
     */
    private static final int GET_INFO_LIST = 0;  //节点信息

    private static final int SUB_PRODUCT = 1;  //关注节点
    private static final int OPEN_PUSH = 2;  //打开单个的推送
    private static final int CLOSE_PUSH = 3;  //关闭单个的推送

    @PresenterVariable
    private ProductIntroductionPresenter mPresenter;

    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_title_join)
    TextView tvTitleJoin;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;

    private ProductIntroductionAdapter mAdapter;

    private TextView tvName;
    private TextView tvJoin;
    private TextView tvDesc;
    private TextView tvDescHint;
    private ImageView ivPic;
    private View headDivider;

    /**
     * Page last confirmed by a server response; it is reset to 1 on refresh.
     */
    private int pageNum = 1;

    /**
     * Stays false until the first response has filled the header, so later pages and refreshes
     * never rewrite the header.
     */
    private boolean isInitInfo;
    private long channelId;

    /**
     * Total vertical scroll in pixels, built up from each dy; yOffsetLimit is the pixel bottom of
     * the header name, measured once after layout.
     */
    private int yOffset = 0;
    private int yOffsetLimit;

    private long unitId;//节点Id
    /**
     * Data index of the row being changed, not counting the header, which is why notifyItemChanged
     * adds 1.
     */
    private int changePushPos;//改动的位置

    @Override
    protected void initViewsAndEvents() {
        // The bar is transparent and the content is not fitted to the system windows, so the title
        // bar sits over the header and starts fully transparent.
        ImmersionBar.with(this)
                .transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();
        srlContent.setOnRefreshLoadMoreListener(this);

        mAdapter = new ProductIntroductionAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);

        // Inflating with rvContent as the parent but not attaching it gives the header layout
        // params that suit the list.
        View headView = getLayoutInflater().inflate(R.layout.activity_product_introduction_headview, rvContent, false);
        ivPic = headView.findViewById(R.id.iv_pic);
        tvName = headView.findViewById(R.id.tv_name);
        tvJoin = headView.findViewById(R.id.tv_join);
        tvDescHint = headView.findViewById(R.id.tv_desc_hint);
        tvDesc = headView.findViewById(R.id.tv_desc);
        headDivider = headView.findViewById(R.id.head_divider);

        mAdapter.addHeaderView(headView);
        // Keeps the header shown when the empty view replaces the list, so the product info stays
        // visible with no units.
        mAdapter.setHeaderAndEmpty(true);
        View emptyView = initEmptyView();
        mAdapter.setEmptyView(emptyView);

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.subProduct(channelId);
            }
        });

        // After the header is measured, the empty view gets a negative top margin equal to the
        // header height, which pulls it up by that amount; removing the listener first makes this
        // run only once.
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                params.topMargin = -headView.getHeight();
                emptyView.requestLayout();
            }
        });

        tvName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Bottom edge of the name text inside the header; once the list has scrolled past
                // it, the title bar starts to fade in.
                yOffsetLimit = tvName.getTop() + tvName.getHeight();
            }
        });

        //推送操作
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                final ProductIntroductionModel.UnitPageInfoBean.ListBean bean = (ProductIntroductionModel.UnitPageInfoBean.ListBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                if (view.getId() == R.id.iv_push) {
                    // An isPush of 1 means push is on; turning it off asks for confirmation first,
                    // and the second button does nothing.
                    if (bean.getIsPush() == 1) {  //关闭推送dialog确认
                        DiaLogUtils.showDialog(mContext, "温馨提示", "是否确认停止接收该类信息的消息推送通知？",
                                getResources().getString(R.string.sure), getResources().getString(R.string.think_again),
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Row and unit are recorded only once the user confirms,
                                        // so closePush updates the row that was tapped.
                                        unitId = bean.getUnitId();
                                        changePushPos = position;
                                        requestData(CLOSE_PUSH);
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                });
                    } else { //打开推送
                        // Turning push on goes through the notification dialog, keyed by this
                        // preference name, and the request is sent only in onOperateFinish.
                        DiaLogUtils.showNotificationDialog(mContext, "SP_IS_SHOW_NOTIFICATION_AT_OPEN_PUSH", new OnNotificationOperateListener() {
                            @Override
                            public void onOperateFinish() {
                                unitId = bean.getUnitId();
                                changePushPos = position;
                                requestData(OPEN_PUSH);
                            }
                        });
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Remembered so that onActivityResult can update this row when the history screen
                // reports a new push status.
                changePushPos = position;
                final ProductIntroductionModel.UnitPageInfoBean.ListBean bean = (ProductIntroductionModel.UnitPageInfoBean.ListBean) adapter.getItem(position);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("unitId", bean.getUnitId());
                    readyGoForResult(InformationUnitHistoryActivity.class, REQUEST_PUSH_CODE, bundle);
                }
            }
        });

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The offset is a running sum, so scrolling back up lowers it again. For example,
                // if dp2px(60) is 180 px and yOffset is 90 px past the limit, the title views get
                // alpha 0.5 and the bar background alpha 127; beyond 180 px the background
                // fraction is clamped to 1.
                yOffset += dy;
                if (yOffset <= yOffsetLimit) {
                    tvTitleJoin.setAlpha(0f);
                    tvTitleName.setAlpha(0f);
                    /*在这里将titleBar的背景设置为透明色*/
                    titleBar.setBackgroundColor(getColorWithAlpha(0f, ContextCompat.getColor(mContext, R.color.bg_color_container)));
                } else {
                    tvTitleJoin.setAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(60));
                    tvTitleName.setAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(60));
                    /*这里将titleBar的背景设置为透明色,随着页面的滑动,标题栏颜色逐渐加深直到完全不透明*/
                    titleBar.setBackgroundColor(getColorWithAlpha((float) (yOffset - yOffsetLimit) / ScreenUtils.dp2px(60), ContextCompat.getColor(mContext, R.color.bg_color_container)));
                }

            }
        });

        // First load uses pageNum 1.
        requestData(GET_INFO_LIST);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_introduction;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            // Without extras channelId keeps its default of 0.
            channelId = extras.getLong("channelId");
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return flLoading;
    }

    @Override
    public void requestData(int type) {
        switch (type) {
            case GET_INFO_LIST: //页面信息
                mPresenter.getProductIntroduction(pageNum, channelId);
                break;

            case SUB_PRODUCT: //关注节点
                mPresenter.subProduct(channelId);
                break;
            case OPEN_PUSH: //打开推送
                mPresenter.openPush(unitId);
                break;
            case CLOSE_PUSH: //关闭推送
                mPresenter.closePush(unitId);
                break;
        }
    }

    /**
     * The title-bar join sends the same follow request as the header join button.
     */
    @OnClick({R.id.iv_back, R.id.iv_search, R.id.tv_title_join, 2131297005})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Bundle bundle = new Bundle();
                bundle.putLong("channelId", channelId);
                readyGo(InformationUnitSearchActivity.class, bundle);
                break;
            case R.id.tv_title_join:
                requestData(SUB_PRODUCT);
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Ask for the next page; the response's own page number then replaces pageNum, so a
        // failed request leaves it as it was.
        mPresenter.getProductIntroduction(pageNum + 1, channelId);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh starts again from page 1; getProductIntroduction then replaces the list instead
        // of appending to it.
        pageNum = 1;
        requestData(GET_INFO_LIST);
    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        // Null check in case this is called after the bound views are gone; both the refresh and
        // the load-more animations are ended, whichever one is running.
        if (srlContent != null) {
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
        }
    }

    @Override
    public void getProductIntroduction(ProductIntroductionModel model) {
        if (!isInitInfo) {
            tvDesc.setText("" + model.getFocusUnitNum());
            // An isHide of 0 hides both join buttons, and any other value shows them.
            tvJoin.setVisibility(model.getIsHide() == 0 ? View.GONE : View.VISIBLE);
            tvTitleJoin.setVisibility(model.getIsHide() == 0 ? View.GONE : View.VISIBLE);
            if (model.getProductInfo() != null) {
                Glide.with(mContext).load(model.getProductInfo().getPicture())
                        .placeholder(R.drawable.icon_placeholder)
                        .error(R.drawable.icon_placeholder)
                        .into(ivPic);
                tvTitleName.setText(model.getProductInfo().getName());
                tvName.setText(model.getProductInfo().getName());
            }
            isInitInfo = true;
        }
        if (model.getUnitPageInfo() != null) {
            // Page 1 replaces the whole list. If page 1 is empty, search, both join buttons and
            // the follower count are hidden and the empty view shows.
            if (model.getUnitPageInfo().getPageNum() == 1) {
                if (!Tools.isEmptyList(model.getUnitPageInfo().getList())) {
                    ivSearch.setVisibility(View.VISIBLE);
                    mAdapter.setNewData(model.getUnitPageInfo().getList());
                } else {
                    mAdapter.setNewData(null);
                    ivSearch.setVisibility(View.GONE);
                    tvJoin.setVisibility(View.GONE);
                    tvTitleJoin.setVisibility(View.GONE);
                    tvDescHint.setVisibility(View.INVISIBLE);
                    tvDesc.setVisibility(View.INVISIBLE);
                }
            } else {
                // Later pages are appended; an empty later page adds nothing, but its page number
                // is still recorded below.
                if (!Tools.isEmptyList(model.getUnitPageInfo().getList())) {
                    mAdapter.addData(model.getUnitPageInfo().getList());
                }
            }

            // The server's page number becomes pageNum. For example, page 3 of 3 marks no more
            // data, while page 2 of 3 re-enables load-more.
            pageNum = model.getUnitPageInfo().getPageNum();
            if (pageNum >= model.getUnitPageInfo().getPages()) {
                srlContent.finishLoadMoreWithNoMoreData();
            } else {
                srlContent.resetNoMoreData();
            }
        }
    }

    @Override
    public void subProduct() {
        // Once the follow succeeds both join buttons hide, and two events tell other screens to
        // reload their product data.
        tvJoin.setVisibility(View.GONE);
        tvTitleJoin.setVisibility(View.GONE);
        EventBus.getDefault().post(new EBRefreshProductTree());
        EventBus.getDefault().post(new EBRefreshProductHome());
    }

    @Override
    public void openPush() {
        // The stored position may be past the end if a refresh shortened the list while the
        // request was in flight; then nothing is changed.
        if (changePushPos < mAdapter.getData().size()) {
            ProductIntroductionModel.UnitPageInfoBean.ListBean lb = mAdapter.getItem(changePushPos);
            lb.setIsPush(1);
            mAdapter.setData(changePushPos, lb);
            // Adds 1 to skip the single header view that comes before the data rows.
            mAdapter.notifyItemChanged(changePushPos + 1);
        }
    }

    @Override
    public void closePush() {
        if (changePushPos < mAdapter.getData().size()) {
            ProductIntroductionModel.UnitPageInfoBean.ListBean lb = mAdapter.getItem(changePushPos);
            lb.setIsPush(0);
            mAdapter.setData(changePushPos, lb);
            mAdapter.notifyItemChanged(changePushPos + 1);
        }
    }

    @Override
    public void searchForUnit(InfomationUnitSearchModel model) {
    }

    @Override
    public void unitHistory(InformationUnitHistoryModel model) {
    }

    /**
     * @param fraction 透明度，最小为0，最大为1
     * @return color值
     */
    private int getColorWithAlpha(float fraction, int basicColor) {
        // Maps the fraction to 0 to 255 and clamps it. For example, 0.5 gives (int) 127.5 = 127,
        // and 1.3 gives 255.
        int alpha = Math.min(255, Math.max(0, (int) (255 * fraction)));
        // Clears the base color's own alpha byte and keeps only the RGB, so the computed alpha
        // replaces it.
        int baseColor = basicColor & 0x00ffffff;
        return alpha << 24 | baseColor;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The status defaults to 0 when the history screen sends none. The row is redrawn only
        // when the returned status differs from the stored one.
        if (requestCode == REQUEST_PUSH_CODE && resultCode == RESULT_OK) {
            int pushStatus = data.getIntExtra("status", 0);
            ProductIntroductionModel.UnitPageInfoBean.ListBean lb = mAdapter.getItem(changePushPos);
            if (pushStatus != lb.getIsPush()) {
                lb.setIsPush(pushStatus);
                mAdapter.setData(changePushPos, lb);
                mAdapter.notifyItemChanged(changePushPos + 1);
            }
        }
    }

    /**
     * Builds the empty-list view; its contact button places a call only when Tools.isFastClick
     * allows it, which limits repeated taps.
     */
    private View initEmptyView() {
        View mView = Tools.getEmptyViewByLayout(this, R.layout.empty_product_introduction);
        TextView tvContactOpen = mView.findViewById(R.id.tv_contact_open);

        tvContactOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isFastClick()) {
                    Tools.makeCall(mContext);
                }
            }
        });
        return mView;
    }
}
