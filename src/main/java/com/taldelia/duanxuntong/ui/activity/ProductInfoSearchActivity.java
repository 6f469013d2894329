/*
 * Search screen with a two-page pager. Page 0 is a search fragment built with productName, and
 * page 1 is a result fragment built with channelId. The text field drives the pager: clearing it
 * returns to page 0, and the IME search action passes the query to page 0's fragment. The public
 * goSearch writes the query back into the field, switches to page 1 and asks the result fragment
 * to refresh. The code relies on mPages holding the fragment instances the pager actually shows,
 * in that fixed order.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.KeyboardUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.ui.fragment.ProductInfoSearchFragment;
import com.taldelia.duanxuntong.ui.fragment.ProductInfoSearchResultFragment;
import com.taldelia.duanxuntong.ui.view.FixedViewPage;

public class ProductInfoSearchActivity extends BaseMvpActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rl_del)
    RelativeLayout rlDel;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.vp)
    FixedViewPage vp;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    /**
     * Index 0 is always ProductInfoSearchFragment and index 1 is always
     * ProductInfoSearchResultFragment. The casts in this class depend on that order.
     */
    private Fragment[] mPages;
    private long channelId;
    /**
     * The default is replaced by getString's result when extras exist, which is null if the key is
     * missing.
     */
    private String productName = "";
    @Override
    protected void initViewsAndEvents() {
        // Must run before the adapter is set, because getCount and getItem read mPages.
        initFragmentPage();

        // Setting the limit to the page count (2) keeps both pages alive while the other one is
        // shown.
        vp.setOffscreenPageLimit(mPages.length);
        vp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a recreation the pager hands back its restored fragments instead of
                // calling getItem, so mPages takes whichever instance is on screen.
                return mPages[position] = (Fragment) super.instantiateItem(container, position);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // isBlank counts whitespace-only text as empty. Such text sends the pager back to page
            // 0 and hides the clear button, and any other text shows it.
            @Override
            public void afterTextChanged(Editable s) {
                if (etSearch.getText() != null) {
                    if (StringUtils.isBlank(etSearch.getText().toString())) {
                        vp.setCurrentItem(0);
                        rlDel.setVisibility(View.INVISIBLE);
                    } else {
                        rlDel.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A non-blank query goes to page 0's fragment rather than straight to the results.
                // A blank one hides the keyboard and shows a toast instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText() != null) {
                        String txt = etSearch.getText().toString();
                        if (!StringUtils.isBlank(txt)) {
                            ((ProductInfoSearchFragment) mPages[0]).goSearch(txt);
                        } else {
                            KeyboardUtils.hideSoftInput(ProductInfoSearchActivity.this);
                            ToastUtil.showToastShort(mContext, "输入内容不能为空");
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        etSearch.requestFocus();
        vp.setCurrentItem(0);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_info_search;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            channelId = extras.getLong("channelId");
            productName = extras.getString("productName");
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * This screen makes no requests of its own. The fragments load their data.
     */
    @Override
    public void requestData(int type) {

    }

    @OnClick({R.id.rl_del, R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_del:
                // Clearing the text also fires afterTextChanged, which repeats the page and
                // visibility change. Focus and the keyboard are then brought back for new input.
                etSearch.setText("");
                rlDel.setVisibility(View.INVISIBLE);
                vp.setCurrentItem(0);
                etSearch.requestFocus();
                KeyboardUtils.showSoftInput(ProductInfoSearchActivity.this);
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initFragmentPage() {
        mPages = new Fragment[]{ProductInfoSearchFragment.newInstance(productName), ProductInfoSearchResultFragment.newInstance(channelId)};
    }

    /**
     * Example: for "abc" the field gets "abc" with the cursor at 3, and the non-blank text makes
     * afterTextChanged show the clear button. The pager then moves to page 1, and the result
     * fragment refreshes with "abc".
     */
    public void goSearch(String txt) {
        etSearch.setText(txt);
        etSearch.setSelection(txt.length());
        vp.setCurrentItem(1);
        ((ProductInfoSearchResultFragment) mPages[1]).refresh(txt);
    }
}
