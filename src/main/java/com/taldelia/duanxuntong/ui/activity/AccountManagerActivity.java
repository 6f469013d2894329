/*
 * Shows the account's username and bound phone number, read from SpHelpUtils under SP_USERNAME and
 * SP_MOBILE, and routes taps to phone binding, password change or the further account page. The
 * number is cached in mPhone. It is read once at startup and read again only when
 * BindUserPhoneActivity returns RESULT_OK for REQUEST_REFRESH, so any other change to the stored
 * number shows only after this screen is created again.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.content.Intent;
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

public class AccountManagerActivity extends BaseMvpActivity {

	@BindView(R.id.rl_back) RelativeLayout rlBack;
	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.miv_account) MineItemView mivAccount;
	@BindView(R.id.miv_phone) MineItemView mivPhone;
	@BindView(R.id.miv_change_pwd) MineItemView mivChangePwd;
	@BindView(R.id.miv_more) MineItemView mivMore;
	private String mPhone;
	/**
	 * onActivityResult matches this request code to tell that a result came from the phone-binding
	 * screen.
	 */
	private static final int REQUEST_REFRESH = 1000;


	@Override protected void getBundleExtras(Bundle extras) {

	}

	@Override protected int getContentView() {return R.layout.activity_account_manager;}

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
		mivAccount.setRightContent(SpHelpUtils.getString("SP_USERNAME"));
		mPhone = SpHelpUtils.getString("SP_MOBILE");
		// A blank or missing stored number is shown as 未绑定 instead of an empty value.
		mivPhone.setRightContent(StringUtils.isBlank(mPhone) ? "未绑定" : mPhone);

	}

	@Override public void requestData(int type) {

	}

	@OnClick({R.id.rl_back, R.id.miv_phone, R.id.miv_change_pwd, R.id.miv_more}) public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.miv_phone:
				// Binding is offered only while no number is stored. With a number present, the
				// tap does nothing.
				if (StringUtils.isBlank(mPhone)) {
					readyGoForResult(BindUserPhoneActivity.class, REQUEST_REFRESH);
				}
				break;
			case R.id.miv_change_pwd:
				readyGo(ChangePasswordActivity.class);
				break;
			case R.id.miv_more:
				readyGo(AccountManagerMoreActivity.class);
				break;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled binding leaves the row as it was. On success the number is reread from
		// storage, where BindUserPhoneActivity saved it before finishing.
		if (requestCode == REQUEST_REFRESH && resultCode == RESULT_OK) {
			mPhone = SpHelpUtils.getString("SP_MOBILE");
			mivPhone.setRightContent(StringUtils.isBlank(mPhone) ? "未绑定" : mPhone);
		}
	}
}
