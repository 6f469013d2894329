/*
 * Shows the account name and the bound phone number, both read through SpHelpUtils, with the phone
 * partly masked. When no phone is stored, tapping either phone row opens BindUserPhoneActivity. A
 * RESULT_OK from that screen rereads the phone so the labels update.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;

public class ServiceUserInfoActivity extends BaseMvpActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNUm;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_account_number)
    TextView mTvAccountNumber;

    private static final int REQUEST_REFRESH = 1000;
    /**
     * Raw stored phone; a blank value means no phone is bound and enables the bind flow.
     */
    private String mPhone;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_service_user_info;
    }

    @Override
    protected void initViewsAndEvents() {
        mTvTitle.setText("用户基本信息");
        mTvAccountNumber.setText(SpHelpUtils.getString("SP_USERNAME"));
        setPhoneText();
    }

    @Override
    public void requestData(int type) {

    }

    @OnClick({R.id.rl_back, R.id.tv_phone_num, R.id.tv_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_phone_num:
            case R.id.tv_phone:
                // When a phone is already stored, tapping does nothing, so the bind screen cannot
                // be used to replace a number.
                if (StringUtils.isBlank(mPhone)) {
                    readyGoForResult(BindUserPhoneActivity.class, REQUEST_REFRESH);
                }
                break;
        }
    }

    private void setPhoneText() {
        mPhone = SpHelpUtils.getString("SP_MOBILE");
        if (!StringUtils.isBlank(mPhone)) {
            StringBuffer stringBuffer = new StringBuffer(mPhone);
            // Characters at indices 3 to 6 become asterisks, so 12345678901 shows as 123****8901.
            // The value must hold at least three characters or replace throws. A shorter end is
            // clamped, so 12345 becomes 123****.
            mTvPhone.setText(stringBuffer.replace(3, 7, "****"));
            mTvPhoneNUm.setText("收集1条");
        } else {
            mTvPhone.setText("无");
            mTvPhoneNUm.setText("收集0条");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rereads the phone only after the bind screen reports success, so a cancelled bind leaves
        // the labels unchanged.
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            setPhoneText();
        }
    }
}
