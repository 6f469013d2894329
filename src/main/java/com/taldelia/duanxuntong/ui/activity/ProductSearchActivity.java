/*
 * Product search screen: the user types a keyword and presses the keyboard's search action,
 * goSearch stores it and asks the presenter, and searchProducts shows the results or an empty
 * message. Clearing the text by hand or with the delete button empties and hides the list. Tapping
 * a result opens ProductIntroductionActivity with that product's channelId.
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
import com.taldelia.duanxuntong.model.ProductModel;
import com.taldelia.duanxuntong.model.ProductSearchModel;
import com.taldelia.duanxuntong.presenter.IProductView;
import com.taldelia.duanxuntong.presenter.ProductPresenter;
import com.taldelia.duanxuntong.ui.adapter.ProductSearchResultAdapter;
import com.taldelia.duanxuntong.utils.RegexUtils;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.List;

@CreatePresenter(presenter = ProductPresenter.class)
public class ProductSearchActivity extends BaseMvpActivity implements IProductView {

    /**
     * The only request type; requestData ignores any other value.
     */
    private static final int GET_SEARCH_LIST = 0;

    @PresenterVariable
    private ProductPresenter mPresenter;

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rl_del)
    RelativeLayout rlDel;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private ProductSearchResultAdapter mAdapter;

    /**
     * Last submitted search text, read by requestData when it sends the search.
     */
    private String keyword;

    @Override
    protected void initViewsAndEvents() {
        mAdapter = new ProductSearchResultAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The edit text's filter is reapplied through RegexUtils on every text change.
                RegexUtils.addFiltrateToEditText(etSearch);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank text, including whitespace only, clears the results, hides the list and
                // hides the delete button; any other text shows the delete button.
                if (etSearch.getText() != null) {
                    if (StringUtils.isBlank(etSearch.getText().toString())) {
                        rlDel.setVisibility(View.INVISIBLE);
                        mAdapter.setNewData(null);
                        rvContent.setVisibility(View.INVISIBLE);
                    } else {
                        rlDel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled: blank input shows a toast instead of
                // searching, and the keyboard hides in both cases. Returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText() != null) {
                        String txt = etSearch.getText().toString();
                        if (!StringUtils.isBlank(txt)) {
                            goSearch(txt);
                        } else {
                            ToastUtil.showToastShort(mContext, "输入内容不能为空");
                        }
                        KeyboardUtils.hideSoftInput(ProductSearchActivity.this);
                    }
                }
                return false;
            }
        });
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the results hides the keyboard if it is showing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (KeyboardUtils.isSoftInputVisible(ProductSearchActivity.this)) {
                        KeyboardUtils.hideSoftInput(ProductSearchActivity.this);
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
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ProductSearchModel item = (ProductSearchModel) adapter.getItem(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    // The "channelId" key matches the one that ProductIntroductionActivity reads
                    // in getBundleExtras.
                    bundle.putLong("channelId", item.getChannelId());
                    readyGo(ProductIntroductionActivity.class, bundle);
                }
            }
        });
        etSearch.requestFocus();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_search;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected View getLoadingTargetView() {
        // No loading target view is supplied for this screen.
        return null;
    }

    @Override
    public void requestData(int type) {
        switch (type) {
            case GET_SEARCH_LIST:
                mPresenter.searchProducts(keyword);
                break;
        }
    }

    @OnClick({R.id.rl_del, R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_del:
                // Does by hand what afterTextChanged does for blank text, and also puts the focus
                // and keyboard back on the search field.
                etSearch.setText("");
                rlDel.setVisibility(View.INVISIBLE);
                etSearch.requestFocus();
                KeyboardUtils.showSoftInput(this);
                mAdapter.setNewData(null);
                rvContent.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void goSearch(String txt) {
        keyword = txt;
        // Moves the cursor to the end of the submitted text.
        etSearch.setSelection(txt.length());
        // The adapter gets the keyword before the results arrive, so the keyword is already set
        // when the rows are drawn.
        mAdapter.setKeyWord(txt);
        rvContent.setVisibility(View.VISIBLE);
        requestData(GET_SEARCH_LIST);
    }

    @Override
    public void getProducts(ProductModel products) {
    }

    @Override
    public void searchProducts(List<ProductSearchModel> list) {
        // A null or empty result clears the list and sets an empty view with the no-results
        // message.
        if (!Tools.isEmptyList(list)) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(Tools.getEmptyView(mContext, "搜索产品无结果"));
        }
    }
}
