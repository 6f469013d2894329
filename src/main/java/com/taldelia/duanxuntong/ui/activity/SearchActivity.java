/*
 * Searches, on the device, a product list handed in through the "list" extra; requestData makes no
 * request. Pressing the keyboard's search action runs goSearch. It stores the keyword, passes it
 * to the adapter and filters product names by case-insensitive substring into the RecyclerView.
 * When nothing matches, an empty view is shown. Clearing the field, by typing or by the delete
 * button, empties the adapter and hides the list. Tapping a result opens ProductInfoListActivity
 * with that product as "model".
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.KeyboardUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.ui.adapter.SearchResultAdapter;
import com.taldelia.duanxuntong.utils.RegexUtils;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMvpActivity {

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rl_del)
    RelativeLayout rlDel;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private String keyword;
    /**
     * Filled from extras and only read by searchByKey; it is never modified here.
     */
    private ArrayList<HomeProductModel.ProductBean> productList;
    private SearchResultAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null)
            productList = extras.getParcelableArrayList("list");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        mAdapter = new SearchResultAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Calls RegexUtils.addFiltrateToEditText on every text change, not just once.
                RegexUtils.addFiltrateToEditText(etSearch);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etSearch.getText() != null) {
                    if (!StringUtils.isBlank(etSearch.getText().toString())) {
                        rlDel.setVisibility(View.VISIBLE);
                    } else {
                        // A blank field both hides the delete button and drops old results, so
                        // stale matches never show under empty input.
                        rlDel.setVisibility(View.INVISIBLE);
                        mAdapter.setNewData(null);
                        rvContent.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action triggers a search; returning false leaves the event to
                // the editor's default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH && etSearch.getText() != null) {
                    String txt = etSearch.getText().toString();
                    if (!StringUtils.isBlank(txt)) {
                        goSearch(txt);
                    } else {
                        // Blank or whitespace-only input gives a toast instead of a search; the
                        // keyboard is hidden either way.
                        ToastUtil.showToastShort(mContext, "输入内容不能为空");
                    }
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                }
                return false;
            }
        });

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the results closes the keyboard so more of the list is
                // visible.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && KeyboardUtils.isSoftInputVisible(SearchActivity.this)) {
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                HomeProductModel.ProductBean item = (HomeProductModel.ProductBean) baseQuickAdapter.getItem(position);
                // Guards against a position that yields no item.
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", item);
                    readyGo(ProductInfoListActivity.class, bundle);
                }
            }
        });
        etSearch.requestFocus();
    }

    @Override
    public void requestData(int requestType) {

    }

    @OnClick({R.id.tv_back, R.id.rl_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_del:
                // setText("") also fires afterTextChanged, whose blank branch already clears the
                // list; the calls below repeat that, then refocus and open the keyboard.
                etSearch.setText("");
                rlDel.setVisibility(View.INVISIBLE);
                etSearch.requestFocus();
                KeyboardUtils.showSoftInput(this);
                mAdapter.setNewData(null);
                rvContent.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void goSearch(String txt) {
        keyword = txt;
        // Moves the cursor to the end of the searched text.
        etSearch.setSelection(txt.length());
        // Keyword is given to the adapter before new data arrives.
        mAdapter.setKeyWord(txt);
        rvContent.setVisibility(View.VISIBLE);
        searchByKey();
    }


    private void searchByKey() {
        List<HomeProductModel.ProductBean> searchResultList = new ArrayList<>();
        for (HomeProductModel.ProductBean bean : productList) {
            // Both sides are upper-cased, so keyword "ab" matches a product named "Flab".
            if (bean.getName().toUpperCase().contains(keyword.toUpperCase())) {
                searchResultList.add(bean);
            }
        }
        if (!Tools.isEmptyList(searchResultList)) {
            mAdapter.setNewData(searchResultList);
        } else {
            // With no matches the data is cleared and an empty view carrying a message is set
            // instead.
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(Tools.getEmptyView(mContext, "搜索产品无结果"));
        }
    }


}
