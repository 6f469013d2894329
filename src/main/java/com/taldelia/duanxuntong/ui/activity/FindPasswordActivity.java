/*
 * Resets a forgotten password through phone verification. Four inputs (phone, code, new password,
 * confirmation) each have a watcher that toggles a clear icon and re-evaluates whether confirm is
 * enabled. Requesting a code sends an encrypted key built from the phone to RegisterPresenter, and
 * the success callback starts a 60-second countdown on the button. Confirm reads all fields,
 * requires the two passwords to match and sends the phone, the MD5 of the password and the code.
 * Success toasts and closes. The m-fields are written by the click handler just before requestData
 * reads them, and the timer is cancelled in onDestroy.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.LoginModel;
import com.taldelia.duanxuntong.presenter.IRegisterView;
import com.taldelia.duanxuntong.presenter.RegisterPresenter;
import com.taldelia.duanxuntong.ui.view.MyCountDownTimer;

@CreatePresenter(presenter = RegisterPresenter.class)
public class FindPasswordActivity extends BaseMvpActivity implements IRegisterView {
    /**
     * Request codes that requestData switches on: fetching a verification code and submitting the
     * reset.
     */
    private static final int GET_CODE = 0;
    private static final int FINDPWD_CODE = 1;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_phone_clean)
    ImageView ivPhoneClean;
    @BindView(R.id.et_verfy_code)
    EditText etVerfyCode;
    @BindView(R.id.tv_get_verfy_code)
    TextView tvGetVerfyCode;
    @BindView(R.id.iv_verfy_code_clean)
    ImageView ivVerfyCodeClean;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_password_clean)
    ImageView ivPasswordClean;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.iv_confirm_password_clean)
    ImageView ivConfirmPasswordClean;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * Written from the inputs in onViewClicked immediately before requestData, which reads only
     * these fields and not the views.
     */
    private String mPhoneNumber;
    private String mPwd;
    private String mConfirmPwd;
    private String mVerfyCode;
    @PresenterVariable
    RegisterPresenter presenter;
    /**
     * Null until the first code is sent successfully; every later success replaces it with a new
     * timer.
     */
    private MyCountDownTimer mMyCountDownTimer;
    @Override
    protected void initViewsAndEvents() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as blank and hides the clear icon. Every edit also
                // re-runs setConfirmEnabled, and the other three watchers follow the same pattern.
                if (!StringUtils.isBlank(s.toString())) {
                    ivPhoneClean.setVisibility(View.VISIBLE);
                } else {
                    ivPhoneClean.setVisibility(View.INVISIBLE);
                }
                setConfirmEnabled();
            }
        });
        etVerfyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(s.toString())) {
                    ivVerfyCodeClean.setVisibility(View.VISIBLE);
                } else {
                    ivVerfyCodeClean.setVisibility(View.INVISIBLE);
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
                if (!StringUtils.isBlank(s.toString())) {
                    ivPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    ivPasswordClean.setVisibility(View.INVISIBLE);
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
                if (!StringUtils.isBlank(s.toString())) {
                    ivConfirmPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    ivConfirmPasswordClean.setVisibility(View.INVISIBLE);
                }
                setConfirmEnabled();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int type) {
        switch (type) {
            case GET_CODE:
                // The key is the machine code and the phone joined by "|", then passed through
                // encryptAES64. If encryption throws, the trace is printed and no request or toast
                // follows.
                String key = getMachineCode() + "|" + mPhoneNumber;
                try {
                    presenter.getCode(CryptoUtils.getInstance().encryptAES64(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FINDPWD_CODE:
                // Only the MD5 of the new password is sent, and the confirmation field is used
                // just for the local match check.
                presenter.findOrReverse(mPhoneNumber, CryptoUtils.getInstance().encryptMD5(mPwd), mVerfyCode);
                break;
        }
    }


    @OnClick({R.id.iv_phone_clean, R.id.iv_verfy_code_clean, R.id.iv_password_clean, R.id.iv_confirm_password_clean, R.id.tv_account_login, R.id.tv_get_verfy_code, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_clean:
                // setText("") also fires the watcher, so the confirm button is re-evaluated and
                // normally disabled after clearing.
                etPhone.setText("");
                ivPhoneClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_verfy_code_clean:
                etVerfyCode.setText("");
                ivVerfyCodeClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_password_clean:
                etPassword.setText("");
                ivPasswordClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_confirm_password_clean:
                etConfirmPassword.setText("");
                ivConfirmPasswordClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_account_login:
                finish();
                break;
            case R.id.tv_get_verfy_code:
                // Only a non-blank phone is checked here; its length and format are left to the
                // server, whose errors arrive through showFailedError.
                mPhoneNumber = etPhone.getText().toString().trim();
                if (!StringUtils.isBlank(mPhoneNumber)) {
                    requestData(GET_CODE);
                } else {
                    showToast("请输入手机号");
                }
                break;
            case R.id.tv_confirm:
                mPhoneNumber = etPhone.getText().toString().trim();
                mVerfyCode = etVerfyCode.getText().toString().trim();
                mPwd = etPassword.getText().toString().trim();
                mConfirmPwd = etConfirmPassword.getText().toString().trim();
                // Compares trimmed values. A mismatch stops before any request, and the length
                // rules are enforced only by the button's enabled state.
                if (!mPwd.equals(mConfirmPwd)) {
                    showToast("两次密码输入不一致");
                    return;
                }
                requestData(FINDPWD_CODE);
                break;
        }
    }

    private void initClock() {
        // 60000 ms in total with a 1000 ms tick gives 60 ticks; the timer is handed the code
        // button it counts down on.
        mMyCountDownTimer = new MyCountDownTimer(60000, 1000, tvGetVerfyCode, this);
        mMyCountDownTimer.start();
    }

    private void setConfirmEnabled() {
        // Enabled only when the phone has exactly 11 characters, the code exactly 6, and both
        // passwords at least 8. For example, a 5-digit code keeps it disabled whatever the other
        // fields hold. Lengths are of the untrimmed text.
        tvConfirm.setEnabled(etPhone.getText().toString().length() == 11 &&
                etVerfyCode.getText().toString().length() == 6 &&
                etPassword.getText().toString().length() >= 8 &&
                etConfirmPassword.getText().toString().length() >= 8);
    }

    @Override
    public void getMobileSuccess(String mobile) {

    }

    @Override
    public void register(LoginModel model) {

    }

    @Override
    public void getValidateCode(BaseModel baseModel) {
        // The countdown starts only after the presenter reports the code was sent, so a failed
        // send leaves the button usable at once.
        ToastUtil.showDXTSuccessToast(mContext, "验证码已发送");
        initClock();
    }

    @Override
    public void findOrReversePwd(BaseModel baseModel) {
        // The reset succeeded, so the screen closes and returns to the previous screen.
        ToastUtil.showDXTSuccessToast(mContext, "修改成功");
        finish();
    }

    @Override
    public void showFailedError(String error) {
        // Presenter failures from either request are shown as a plain toast, and no field or timer
        // state is changed.
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking and updating the button after the screen
        // is destroyed.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
