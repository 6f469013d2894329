/*
 * Shows how many search-history entries are stored for the current user and, when there are any,
 * links to SearchHistoryActivity. setSearchHistoryNum reads the count at setup. It reads it again
 * only when that screen returns RESULT_OK, which it sets after clearing history.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.utils.ProductSearchHistoryUtils;

public class ServiceUseCourseActivity extends BaseMvpActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R.id.tv_search_history_num)
    TextView tvSearchHistoryNum;
    @BindView(R.id.tv_look_info)
    TextView tvLookInfo;


    private static final int REQUEST_REFRESH = 1000;
    /**
     * Last count read from storage; the click handler uses it to decide whether the details screen
     * may open.
     */
    private int mNum;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_service_use_course;
    }

    @Override
    protected void initViewsAndEvents() {
        mTvTitle.setText("使用过程信息");
        setSearchHistoryNum();
    }

    @Override
    public void requestData(int type) {

    }

    @OnClick({R.id.rl_back, R.id.tv_look_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_look_info:
                // With zero entries the link shows the grey no-content text, and tapping it does
                // nothing.
                if (mNum > 0) {
                    readyGoForResult(SearchHistoryActivity.class, REQUEST_REFRESH);
                }
                break;
            default:
                break;
        }
    }

    private void setSearchHistoryNum() {
        // Updates the count and both labels together so that mNum matches what is shown. For
        // example, 3 entries give a count label of 3 and a brand-coloured link, while 0 gives the
        // grey no-content label.
        mNum = ProductSearchHistoryUtils.getHistoryNumByUserId(getUserId_2());
        tvSearchHistoryNum.setText("收集" + mNum + "条");
        if (mNum > 0) {
            tvLookInfo.setText("查看详情内容");
            tvLookInfo.setTextColor(ContextCompat.getColor(mContext, R.color.brand_color));
        } else {
            tvLookInfo.setText("无");
            tvLookInfo.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_unselected));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches only the request code used above together with a successful result, so backing
        // out of the history screen leaves the count unchanged.
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            setSearchHistoryNum();
        }
    }
}
