/*
 * Second account page that shows the stored referee name and opens the referral-name and logout
 * screens. The referee name is read from SpHelpUtils once in initViewsAndEvents. A value stored
 * while this screen stays open appears only after the screen is created again.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.ui.view.MineItemView;
import com.taldelia.duanxuntong.utils.Tools;

public class AccountManagerMoreActivity extends BaseMvpActivity {

	@BindView(R.id.rl_back) RelativeLayout rlBack;
	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.miv_reference) MineItemView mivReference;
	@BindView(R.id.miv_logout) MineItemView mivLogout;

	@Override protected void getBundleExtras(Bundle extras) {

	}

	@Override protected int getContentView() {return R.layout.activity_account_manager_more;}

	@Override protected View getLoadingTargetView() {return null;}

	@Override protected void initViewsAndEvents() {
		ImmersionBar.with(this)
		            .transparentBar()
		            .fitsSystemWindows(false)
		            .statusBarDarkFont(true)
		            .fullScreen(false)
		            .navigationBarColor(android.R.color.white)
		            .init();
		tvTitle.setText("账号管理");
		// The row's right text is set only when a non-blank name is stored. Otherwise it keeps
		// whatever the layout gives it.
		if (!StringUtils.isBlank(SpHelpUtils.getString("SP_REFEREE_NAME"))) {
			mivReference.setRightContent(SpHelpUtils.getString("SP_REFEREE_NAME"));
		}
	}

	@Override public void requestData(int type) {

	}

	@OnClick({R.id.rl_back, R.id.miv_reference, R.id.miv_logout}) public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.miv_reference:
				// Navigation happens only when Tools.isFastClick() returns true; on false the tap
				// is dropped. The logout row uses the same gate.
				if (Tools.isFastClick()) {
					readyGo(ChangeReferralNameActivity.class);
				}
				break;
			case R.id.miv_logout:
				if (Tools.isFastClick()) {
					readyGo(LogoutActivity.class);
				}
				break;
		}
	}
}
