/*
 * Runs a keyword search for information units within one channel and shows the results in a list
 * that pages forward as the user scrolls. The channel id comes from the launching extras, and the
 * keyword is captured when the IME search action fires. The search is sent through
 * ProductIntroductionPresenter, which answers in searchForUnit. pageNum and searchAfterSort are
 * shared between goSearch, onLoadMore and searchForUnit. goSearch resets them so the reply
 * replaces the list, and onLoadMore advances them so the reply is appended. Tapping a result opens
 * that unit's history page.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.KeyboardUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.InfomationUnitSearchModel;
import com.taldelia.duanxuntong.model.InformationUnitHistoryModel;
import com.taldelia.duanxuntong.model.ProductIntroductionModel;
import com.taldelia.duanxuntong.presenter.IProductIntroductionView;
import com.taldelia.duanxuntong.presenter.ProductIntroductionPresenter;
import com.taldelia.duanxuntong.ui.adapter.InformationUnitSearchAdapter;
import com.taldelia.duanxuntong.utils.RegexUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * title：资讯单位搜索页
 */
@CreatePresenter(presenter = ProductIntroductionPresenter.class)
public class InformationUnitSearchActivity extends BaseMvpActivity implements IProductIntroductionView, OnRefreshLoadMoreListener {


    /**
     * Request type for the unit search, the only case requestData handles.
     */
    private static final int GET_SEARCH_LIST = 0;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.rl_del)
    RelativeLayout rlDel;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.et_search)
    EditText etSearch;
    @PresenterVariable
    private ProductIntroductionPresenter mPresenter;
    private InformationUnitSearchAdapter mAdapter;

    //分页数据参数
    private int pageNum = 1;
    private String searchAfterSort = "";
    private long channelId;
    private String keyword;


    @Override
    protected void initViewsAndEvents() {
        // Pull-to-refresh is turned off, so only load-more reaches this listener and onRefresh
        // stays empty.
        srlContent.setEnableRefresh(false);
        srlContent.setOnRefreshLoadMoreListener(this);
        mAdapter = new InformationUnitSearchAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //添加输入过滤
                RegexUtils.addFiltrateToEditText(etSearch);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text hides the delete button, empties the adapter and hides the
                // list, so old results never sit under an empty box.
                if (etSearch.getText() != null) {
                    if (StringUtils.isBlank(etSearch.getText().toString())) {
                        rlDel.setVisibility(View.INVISIBLE);
                        mAdapter.setNewData(null);
                        srlContent.setVisibility(View.GONE);
                    } else {
                        rlDel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search key triggers a query. Returning false lets the editor's
                // default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText() != null) {
                        String txt = etSearch.getText().toString();
                        // A blank query shows a toast and sends no request. The keyboard is hidden
                        // in both cases.
                        if (!StringUtils.isBlank(txt)) {
                            goSearch(txt);
                        } else {
                            ToastUtil.showToastShort(mContext, "输入内容不能为空");
                        }
                        KeyboardUtils.hideSoftInput(InformationUnitSearchActivity.this);
                    }
                }
                return false;
            }
        });

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list, so it doesn't
                // cover the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //软键盘弹出时，列表滑动后，收起键盘
                    if (KeyboardUtils.isSoftInputVisible(InformationUnitSearchActivity.this)) {
                        KeyboardUtils.hideSoftInput(InformationUnitSearchActivity.this);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item id is passed under the key "unitId", and nothing is sent for a null
                // item.
                InfomationUnitSearchModel.ListBean item = (InfomationUnitSearchModel.ListBean) adapter.getItem(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("unitId", item.getUnitId());
                    readyGo(InformationUnitHistoryActivity.class, bundle);
                }
            }
        });
        //进入页面后，搜索框获取焦点
        etSearch.requestFocus();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_information_unit_search;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getLong gives 0 when "channelId" is absent, so a search then runs with channel 0.
        if (extras != null) {
            channelId = extras.getLong("channelId");
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return srlContent;
    }

    @Override
    public void requestData(int requestType) {
        switch (requestType) {
            case GET_SEARCH_LIST:
                // Reads the fields as they stand, so goSearch or onLoadMore must set keyword and
                // searchAfterSort before calling.
                mPresenter.searchForUnit(channelId, keyword, searchAfterSort);
                break;
        }
    }

    @OnClick({R.id.tv_back, R.id.rl_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_del:
                // Does the same reset as blanking the text, and also refocuses the field and
                // reopens the keyboard for a new query.
                etSearch.setText("");
                rlDel.setVisibility(View.INVISIBLE);
                etSearch.requestFocus();
                KeyboardUtils.showSoftInput(this);
                mAdapter.setNewData(null);
                srlContent.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The cursor for the next page is the last loaded item's sort values joined by commas; for
        // example, ["12","34"] becomes "12,34". pageNum only advances when that list is non-empty.
        // Otherwise the request is sent again with the previous cursor and page number.
        if (!Tools.isEmptyList(mAdapter.getData())) {
            InfomationUnitSearchModel.ListBean listBean = mAdapter.getData().get(mAdapter.getData().size() - 1);
            final List<String> searchAfterSort = listBean.getSearchAfterSort();
            if (!Tools.isEmptyList(searchAfterSort)) {
                pageNum++;
                this.searchAfterSort = TextUtils.join(",", searchAfterSort);
            }
        }
        requestData(GET_SEARCH_LIST);
    }

    @Override
    public void getProductIntroduction(ProductIntroductionModel model) {

    }

    @Override
    public void subProduct() {

    }

    @Override
    public void openPush() {

    }

    @Override
    public void closePush() {

    }

    @Override
    public void searchForUnit(InfomationUnitSearchModel model) {
        // On page 1 the reply replaces the list, or shows the empty view when there are no hits.
        // Later pages are appended, and an empty later page leaves the list as it is.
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
    public void unitHistory(InformationUnitHistoryModel model) {

    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        // Ends both the refresh and load-more spinners, since either may be running. The null
        // check covers a call made when the view isn't bound.
        if (srlContent != null) {
            srlContent.finishRefresh();
            srlContent.finishLoadMore();
        }
    }

    private void goSearch(String txt) {
        keyword = txt;
        // Moves the cursor to the end of the query text.
        etSearch.setSelection(txt.length());
        srlContent.setVisibility(View.VISIBLE);
        // Resetting the page to 1 and clearing the cursor makes searchForUnit replace the list
        // instead of appending to it.
        pageNum = 1;
        searchAfterSort = "";
        requestData(GET_SEARCH_LIST);
    }

}
