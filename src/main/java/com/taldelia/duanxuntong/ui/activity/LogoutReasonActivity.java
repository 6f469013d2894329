/*
 * Collects the reason for cancelling the account and completes the logout. Checking any of the
 * five preset radio buttons takes that button's label as the reason and locks the free-text field.
 * The sixth option unlocks the field, and its trimmed text then becomes the reason. The verify
 * button stays disabled until some option is checked. On verify, a non-blank reason opens a
 * confirmation dialog that the back key cannot close. exitSuccess clears the stored login data,
 * passes the reason on to LoginActivity and finishes every activity tracked by AppManager.
 * cancelReason is the state shared by the radio listener, the click handler and exitSuccess.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.presenter.ILogoutResonView;
import com.taldelia.duanxuntong.presenter.LogoutResonPresenter;
import com.taldelia.duanxuntong.utils.Tools;

/**
 * des:注销原因
 */
@CreatePresenter(presenter = LogoutResonPresenter.class)
public class LogoutReasonActivity extends BaseMvpActivity implements ILogoutResonView {
    @BindView(R.id.rl_fun1)
    RelativeLayout rlFun1;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.et_other_reason)
    EditText etOtherReason;
    @BindView(R.id.tv_font_number)
    TextView tvFontNumber;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.rg_reason)
    RadioGroup rgReason;
    @PresenterVariable
    LogoutResonPresenter mPresenter;
    /**
     * Holds either a preset label or the typed text; exitSuccess sends it on under "CANCEL_RESON".
     */
    private String cancelReason = "";

    @Override
    protected void initViewsAndEvents() {
        rlFun1.setVisibility(View.VISIBLE);
        tvTitle.setText("注销原因");
        // 监听RadioGroup单选按钮点击
        initRadioGroupListener(rgReason);
        // Stays disabled until the radio listener runs, so verify cannot be pressed before an
        // option is chosen.
        tvVerify.setEnabled(false);
        // Becomes editable only while rb_reason_6 is checked.
        etOtherReason.setEnabled(false);
        etOtherReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the counter after each edit, so 12 typed characters show "12/300"; this
                // watcher only displays the count and does not cap the length.
                tvFontNumber.setText(new StringBuffer().append(s.length()).append("/300"));
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_logout_reson;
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
        // loadingType is ignored and the presenter call takes no arguments.
        mPresenter.logouts();
    }

    @OnClick({R.id.rl_back, R.id.rl_fun1, R.id.tv_verify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Unlike LogoutActivity, which calls finish() on back, this calls readyGo with
                // LogoutActivity.
                readyGo(LogoutActivity.class);
                break;
            case R.id.rl_fun1:
                Tools.makeCall(mContext);
                break;
            case R.id.tv_verify:
                // With the sixth option active, the typed text replaces the reason; trim() turns
                // whitespace-only input into an empty string, which then fails the blank check
                // below.
                if (etOtherReason.isEnabled()) {
                    cancelReason = etOtherReason.getText().toString().trim();
                }
                if (StringUtils.isBlank(cancelReason)) {
                    ToastUtil.showToastShort(mContext, "请输入注销原因");
                } else {
                    //注销确认弹框
                    new XPopup.Builder(mContext)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public boolean onBackPressed(BasePopupView popupView) {
                                    // Returning true tells XPopup the back press is handled, so
                                    // the dialog closes only through its buttons.
                                    return true;
                                }
                            })
                            .asConfirm("注销账号确认", "注销账号会注销所有信息和数据，历史交易和资金相关权益将视作自动放弃，请确认是否注销", "注销确认", "暂不注销",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            readyGo(MainActivity.class);
                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            requestData(0);
                                        }
                                    }, false)
                            .show();
                }
                break;
            default:
                break;
        }
    }


    private void initRadioGroupListener(RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The five preset options share one branch, and each takes its button's label as
                // the reason.
                switch (checkedId) {
                    case R.id.rb_reason_1:
                    case R.id.rb_reason_2:
                    case R.id.rb_reason_3:
                    case R.id.rb_reason_4:
                    case R.id.rb_reason_5:
                        etOtherReason.setEnabled(false);
                        // Clearing the field means text typed under the sixth option is thrown
                        // away when the user switches back to a preset.
                        etOtherReason.setText("");
                        // Reads the label from the button whose id was just checked.
                        RadioButton checkRadioButton = findViewById(checkedId);
                        cancelReason = checkRadioButton.getText().toString();
                        break;
                    case R.id.rb_reason_6:
                        etOtherReason.setEnabled(true);
                        // Resets the reason so that pressing verify with an empty field shows the
                        // prompt rather than reusing an earlier preset label.
                        cancelReason = "";
                        break;
                    default:
                        break;
                }
                // Runs for every checked change, including the default branch, so verify stays
                // enabled once any option has been chosen.
                tvVerify.setEnabled(true);

            }
        });
    }

    @Override
    public void exitSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LOGOUT", true);
        // The bundle is built before the stored login values are overwritten below.
        bundle.putString("USER_ID", getUserId_2());
        bundle.putString("CANCEL_RESON", cancelReason);
        //清空登录相关信息
        SpHelpUtils.put("SP_USER_ID", 0L);
        SpHelpUtils.put("SP_ACCESS_TOKEN", "");
        SpHelpUtils.put("SP_USERNAME", "");
        showToast("您已退出登录！！！");
        readyGoThenKill(LoginActivity.class, bundle);
        // Runs after LoginActivity has been started, finishing the remaining activities tracked by
        // AppManager.
        AppManager.getAppManager().finishAllActivity();
    }
}
