/*
 * Acts as a menu of collected-information categories. Its click handler opens the usage-process,
 * user-info or device screen, and the back row closes it.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;

public class ServiceUsActivity extends BaseMvpActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_service_us;
    }

    @Override
    protected void initViewsAndEvents() {
        mTvTitle.setText("个人信息收集清单");
    }

    @Override
    public void requestData(int type) {

    }

    @OnClick({R.id.rl_back, R.id.miv_use_course, R.id.miv_user, R.id.miv_facility})
    public void onViewClicked(View view) {
        // There is no default branch, so any id other than these four is ignored.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.miv_use_course:
                // These screens are opened with readyGo, not for a result, so nothing here
                // refreshes when they return.
                readyGo(ServiceUseCourseActivity.class);
                break;
            case R.id.miv_user:
                readyGo(ServiceUserInfoActivity.class);
                break;
            case R.id.miv_facility:
                readyGo(ServiceFacilityActivity.class);
                break;
        }
    }
}
