/*
 * Drives the first step of account cancellation: it shows the stored username in the notice text
 * and lets the user toggle an agreement icon. Pressing next asks the presenter for the mobile
 * number of the stored account name, but only while that icon is selected. The presenter's answer
 * comes back through getMobileSuccess. That method either opens VerifiCenterActivtiy with the
 * number or, when no number is returned, starts a phone call through Tools. The agreement state
 * lives in agreeIcon's selected flag and is mirrored in mIsEnabled and tvNext's checked state.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.presenter.ILogoutView;
import com.taldelia.duanxuntong.presenter.LogoutPresenter;
import com.taldelia.duanxuntong.utils.Tools;

/**
 * des:注销账号
 */
@CreatePresenter(presenter = LogoutPresenter.class)
public class LogoutActivity extends BaseMvpActivity implements ILogoutView {

    @PresenterVariable
    private LogoutPresenter getMobilePresenter;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.rl_fun1)
    RelativeLayout rlFun1;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvPhoneCancel)
    TextView tvPhoneCancel;
    @BindView(R.id.tvRemark)
    TextView tvRemark;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.tvNext)
    RadioButton tvNext;
    @BindView(R.id.tvAttention)
    TextView tvAttention;
    @BindView(R.id.agree_icon)
    ImageView agreeIcon;
    /**
     * Mirrors agreeIcon's selected state and is written only in the agree_icon branch, so the next
     * button can be reset to it on every click.
     */
    private Boolean mIsEnabled = false;

    @Override
    protected void initViewsAndEvents() {
        tvTitle.setText("注销账号");
        // The %1$s placeholder receives the stored SP_USERNAME value.
        tvPhoneCancel.setText(String.format("将%1$s账号注销", SpHelpUtils.getString("SP_USERNAME", "")));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_log_out;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int loadingType) {
        // loadingType is ignored; the lookup key is the stored SP_ACOUNT_NAME value, not the
        // username shown on screen.
        getMobilePresenter.getMobile(SpHelpUtils.getString("SP_ACOUNT_NAME", ""));
    }

    @OnClick({R.id.rl_fun1, R.id.rl_back, R.id.tvAgreement, R.id.tvNext, R.id.agree_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_fun1:
                Tools.makeCall(mContext);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tvAgreement:
                Bundle bundle = new Bundle();
                // WebViewActivity receives the policy URL string resource under the "payload" key.
                bundle.putString("payload", mContext.getString(R.string.app_policy_url));
                readyGo(WebViewActivity.class, bundle);
                break;
            case R.id.tvNext:
                // Clicking a RadioButton checks it, so this resets it to the agreement state and
                // keeps it from looking checked before the user agrees.
                tvNext.setChecked(mIsEnabled);
                if (agreeIcon.isSelected()) {
                    requestData(0);
                } else {
                    ToastUtil.showToastShort(mContext, "请勾选同意协议");
                }
                break;
            case R.id.agree_icon:
                agreeIcon.setSelected(!agreeIcon.isSelected());
                if (agreeIcon.isSelected()) {
                    mIsEnabled = true;
                    tvNext.setChecked(true);
                } else {
                    mIsEnabled = false;
                    tvNext.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getMobileSuccess(String mobile) {
        // Both null and empty numbers fall back to a phone call instead of verification.
        if (TextUtils.isEmpty(mobile)) {
            Tools.makeCall(mContext);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("phone", mobile);
            readyGo(VerifiCenterActivtiy.class, bundle);
        }
    }
}
