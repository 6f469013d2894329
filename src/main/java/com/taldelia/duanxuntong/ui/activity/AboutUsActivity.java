/*
 * Shows a static about screen. The title, hotline text and app version are set once at startup.
 * Taps on the service-agreement, ICP and privacy rows each open WebViewActivity with a string
 * resource passed under the "payload" key, and the back row closes the screen. No data is
 * requested, so requestData and getBundleExtras stay empty.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.utils.Tools;

public class AboutUsActivity extends BaseMvpActivity {

	@BindView(R.id.tv_title) AppCompatTextView mTvTitle;
	@BindView(R.id.tv_version) TextView mtvVersion;
	@BindView(R.id.tv_phone) TextView mTvPhone;

	@Override protected void getBundleExtras(Bundle extras) {

	}

	@Override protected int getContentView() {return R.layout.activity_about_us;}

	@Override protected View getLoadingTargetView() {return null;}

	@Override protected void initViewsAndEvents() {
		ImmersionBar.with(this)
		            .transparentBar()
		            .fitsSystemWindows(false)
		            .statusBarDarkFont(true)
		            .fullScreen(false)
		            .navigationBarColor(android.R.color.white)
		            .init();
		mTvTitle.setText("关于我们");
		mTvPhone.setText("客服热线：400-000-0000");
		// Tools.getVersionName supplies only the version name, and the format adds the V prefix,
		// so a version name of 1.2.0 is shown as 当前版本：V1.2.0.
		mtvVersion.setText(String.format("当前版本：V%s", Tools.getVersionName(mContext)));
	}

	@Override public void requestData(int type) {

	}

	@OnClick({R.id.tv_service_url, R.id.ll_icp, R.id.policy_rl, R.id.rl_back}) public void onViewClicked(View view) {
		// A fresh Bundle is made for every tap. The three link rows differ only in which string
		// resource goes under "payload", and rl_back never uses the bundle.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.tv_service_url:
				bundle.putString("payload", getString(R.string.ServiceAgreement_Service));
				readyGo(WebViewActivity.class, bundle);
				break;
			case R.id.ll_icp:
				bundle.putString("payload", getString(R.string.app_icp_url));
				readyGo(WebViewActivity.class, bundle);
				break;
			case R.id.policy_rl:
				bundle.putString("payload", getString(R.string.ServiceAgreement_Privacy));
				readyGo(WebViewActivity.class, bundle);
				break;
			case R.id.rl_back:
				finish();
				break;
		}
	}
}
