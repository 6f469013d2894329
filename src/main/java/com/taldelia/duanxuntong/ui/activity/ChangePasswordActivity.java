/*
 * Lets the signed-in user set a new password using an SMS code sent to their bound phone. Three
 * text watchers keep the clear icons and the confirm button in step with the input. Taps on "get
 * code" and "confirm" both go through requestData, which calls RegisterPresenter. Results come
 * back through the IRegisterView callbacks getValidateCode, findOrReversePwd and showFailedError.
 * mPhoneNumber is read once at setup and used by both requests. A countdown timer started after
 * each sent code is cancelled in onDestroy.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.LoginModel;
import com.taldelia.duanxuntong.presenter.IRegisterView;
import com.taldelia.duanxuntong.presenter.RegisterPresenter;
import com.taldelia.duanxuntong.ui.view.MyCountDownTimer;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;

@CreatePresenter(presenter = {RegisterPresenter.class})
public class ChangePasswordActivity extends BaseMvpActivity implements IRegisterView {
    // Load types for requestData: GET_CODE asks for an SMS code, and FINDPWD_CODE submits the new
    // password.
    private static final int GET_CODE = 0x00;
    private static final int FINDPWD_CODE = 0x01;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.et_verfy_code)
    EditText etVerfyCode;
    @BindView(R.id.iv_verfy_code_clean)
    ImageView ivVerfyCodeClean;
    @BindView(R.id.tv_get_verfy_code)
    TextView tvGetVerfyCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_password_clean)
    ImageView ivPasswordClean;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.iv_confirm_password_clean)
    ImageView ivConfirmPasswordClean;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @PresenterVariable
    RegisterPresenter presenter;
    // Stays null until the first code is sent successfully, which is why onDestroy checks it
    // before cancelling.
    private MyCountDownTimer mMyCountDownTimer;
    // The phone is read once in initViewsAndEvents; the other three values are captured from the
    // fields only when confirm is tapped.
    private String mPhoneNumber, mVerfyCode, mPwd, mConfirmPwd;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        // Each watcher shows its clear icon only while the field holds non-blank text, then
        // re-runs setConfirmEnabled so the button tracks every edit.
        etVerfyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    ivVerfyCodeClean.setVisibility(View.INVISIBLE);
                } else {
                    ivVerfyCodeClean.setVisibility(View.VISIBLE);
                }
                setConfirmEnabled();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    ivPasswordClean.setVisibility(View.INVISIBLE);
                } else {
                    ivPasswordClean.setVisibility(View.VISIBLE);
                }
                setConfirmEnabled();
            }
        });
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString())) {
                    ivConfirmPasswordClean.setVisibility(View.INVISIBLE);
                } else {
                    ivConfirmPasswordClean.setVisibility(View.VISIBLE);
                }
                setConfirmEnabled();
            }
        });
        // With no stored mobile the label falls back to the username, but mPhoneNumber stays
        // empty, so a get-code tap opens the bind-phone dialog instead of sending a request.
        mPhoneNumber = SpHelpUtils.getString("SP_MOBILE");
        if (TextUtils.isEmpty(mPhoneNumber)) {
            tvAccount.setText("账号：" + SpHelpUtils.getString("SP_USERNAME", ""));
        } else {
            tvAccount.setText("账号：" + mPhoneNumber);
        }
    }

    @Override
    public void requestData(int loadType) {
        switch (loadType) {
            case GET_CODE:
                // The key joins the machine code and phone with a pipe, e.g. machine code "m1" and
                // phone "13900000000" give "m1|13900000000", and is AES-encrypted before sending;
                // if encryption throws, the trace is printed and no request goes out.
                String key = getMachineCode() + "|" + mPhoneNumber;
                try {
                    presenter.getCode(CryptoUtils.getInstance().encryptAES64(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FINDPWD_CODE:
                // The password is sent as an MD5 hash from CryptoUtils, while the phone and code
                // are sent as they are.
                presenter.findOrReverse(mPhoneNumber, CryptoUtils.getInstance().encryptMD5(mPwd), mVerfyCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    // One handler serves every clickable view and branches on the view id.
    @OnClick({R.id.iv_confirm_password_clean, R.id.iv_password_clean, R.id.iv_verfy_code_clean, R.id.rl_back, R.id.tv_confirm, R.id.tv_get_verfy_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_confirm_password_clean:
                // setText("") also fires the field's watcher, which re-runs setConfirmEnabled and
                // disables confirm.
                etConfirmPassword.setText("");
                ivConfirmPasswordClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_password_clean:
                etPassword.setText("");
                ivPasswordClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_verfy_code_clean:
                etVerfyCode.setText("");
                ivVerfyCodeClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Only the mismatch is checked here, because the length rules are already enforced
                // by keeping the button disabled.
                mVerfyCode = etVerfyCode.getText().toString().trim();
                mPwd = etPassword.getText().toString().trim();
                mConfirmPwd = etConfirmPassword.getText().toString().trim();
                if (!mPwd.equals(mConfirmPwd)) {
                    showToast("两次密码输入不一致");
                    return;
                }
                requestData(FINDPWD_CODE);
                break;
            case R.id.tv_get_verfy_code:
                if (!StringUtils.isBlank(mPhoneNumber)) {
                    requestData(GET_CODE);
                } else {
                    String adminPhone = SpHelpUtils.getString("SP_ADMIN_PHONE");
                    // With no bound phone, the positive button dials SP_ADMIN_PHONE, or a fixed
                    // number when that is blank; the negative callback is empty.
                    DiaLogUtils.showDialog(mContext, "当前用户名未绑定手机号", "修改密码需绑定手机号，请联系客服协助绑定", getResources().getString(R.string.to_call_service), getResources().getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Tools.directCallPhone(ChangePasswordActivity.this, StringUtils.isBlank(adminPhone) ? "400-000-0000" : adminPhone);
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void initClock() {
        // 60000 ms in 1000 ms ticks gives 60 one-second steps shown on tvGetVerfyCode.
        mMyCountDownTimer = new MyCountDownTimer(60000, 1000, tvGetVerfyCode, this);
        mMyCountDownTimer.start();
    }

    private void setConfirmEnabled() {
        // Enabled only for a code of exactly 6 characters and two passwords of at least 8; a
        // 5-character code keeps it disabled. These lengths are untrimmed, so spaces count.
        if (etVerfyCode.getText().toString().length() == 6 && etPassword.getText().toString().length() >= 8 && etConfirmPassword.getText().toString().length() >= 8) {
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }

    // This screen does not register users, so the callback is left empty.
    @Override
    public void register(LoginModel loginModel) {

    }

    @Override
    public void getValidateCode(BaseModel baseModel) {
        // The countdown starts only after the server confirms the send, so a failed request leaves
        // the get-code button usable.
        ToastUtil.showDXTSuccessToast(mContext, "验证码已发送");
        initClock();
    }

    @Override
    public void findOrReversePwd(BaseModel forgetPwdModel) {
        ToastUtil.showDXTSuccessToast(mContext, "修改成功");
        finish();
    }

    @Override
    public void getMobileSuccess(String mobile) {

    }

    @Override
    public void showFailedError(String error) {
        // Failures from either request appear as a toast, and the entered values stay so the user
        // can retry.
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so it does not keep ticking into a
        // destroyed view.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
