/*
 * Registration by phone number and SMS code. Text watchers on both fields show a clear icon and
 * enable the login button only when the phone has 11 characters and the code has 6. The get-code
 * button encrypts the machine code and phone, then asks the presenter for a code; the success
 * callback starts a 60-second countdown. Login first requires the agreement box. If it is
 * unchecked, a dialog appears whose agree button checks the box and clicks login again. On
 * success, the user data is cached in shared preferences and the main screen opens. mPhoneNumber
 * and mVerfyCode are set by the click handler just before requestData reads them.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.LoginModel;
import com.taldelia.duanxuntong.presenter.IRegisterView;
import com.taldelia.duanxuntong.presenter.RegisterPresenter;
import com.taldelia.duanxuntong.ui.view.MyCountDownTimer;
import com.taldelia.duanxuntong.utils.DiaLogUtils;

@CreatePresenter(presenter = RegisterPresenter.class)
public class RegisterActivity extends BaseMvpActivity implements IRegisterView {
    @PresenterVariable
    RegisterPresenter presenter;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_phone_clean)
    ImageView ivPhoneClean;
    @BindView(R.id.et_verfy_code)
    EditText etVerfyCode;
    @BindView(R.id.iv_verfy_code_clean)
    ImageView ivVerfyCodeClean;
    @BindView(R.id.tv_get_verfy_code)
    TextView tvGetVerfyCode;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;

    /**
     * Request types passed to requestData: fetching the SMS code and registering.
     */
    private static final int GET_CODE = 0;
    private static final int REGISTER_CODE = 1;

    /**
     * Created anew each time a code is sent successfully, and cancelled in onDestroy.
     */
    private MyCountDownTimer mMyCountDownTimer;
    private String mPhoneNumber;
    private String mVerfyCode;

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtils.isBlank(editable.toString())) {
                    ivPhoneClean.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout.
                    ivPhoneClean.setVisibility(View.INVISIBLE);
                }
                // Rechecks both fields after each edit, because the button depends on the pair.
                setLoginEnabled();
            }
        });

        etVerfyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtils.isBlank(editable.toString())) {
                    ivVerfyCodeClean.setVisibility(View.VISIBLE);
                } else {
                    ivVerfyCodeClean.setVisibility(View.INVISIBLE);
                }
                setLoginEnabled();
            }
        });

        tvAgreement.setText(agreeSpan());
        // Transparent highlight stops the span from painting a coloured background when tapped.
        tvAgreement.setHighlightColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        // Without LinkMovementMethod the ClickableSpans in the agreement text receive no taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void requestData(int requestType) {
        switch (requestType) {
            case GET_CODE:
                // Key is the machine code, a pipe, then the phone; for machine code "abc" and
                // phone "13800000000" it is "abc|13800000000".
                String key = getMachineCode() + "|" + mPhoneNumber;
                try {
                    presenter.getCode(CryptoUtils.getInstance().encryptAES64(key));
                } catch (Exception e) {
                    // If encryption throws, no code request is sent and the user sees nothing.
                    e.printStackTrace();
                }
                break;
            case REGISTER_CODE:
                presenter.registers(mPhoneNumber, mVerfyCode);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_phone_clean, R.id.iv_verfy_code_clean, R.id.tv_get_verfy_code, R.id.tv_login, R.id.tv_account_login, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_clean:
                etPhone.setText("");
                ivPhoneClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_verfy_code_clean:
                etVerfyCode.setText("");
                ivVerfyCodeClean.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_get_verfy_code:
                // Trimmed before the blank check, so a field of only spaces shows the prompt
                // toast.
                mPhoneNumber = etPhone.getText().toString().trim();
                if (!StringUtils.isBlank(mPhoneNumber)) {
                    requestData(GET_CODE);
                } else {
                    showToast("请输入手机号");
                }
                break;
            case R.id.tv_login:
                mPhoneNumber = etPhone.getText().toString().trim();
                mVerfyCode = etVerfyCode.getText().toString().trim();
                if (!cbAgreement.isChecked()) {
                    DiaLogUtils.showDialog(mContext, "温馨提示", dialogAgreeSpan(), getResources().getString(R.string.agree), getResources().getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Checking the box before callOnClick makes the re-entered tv_login
                            // case take the register branch instead of showing the dialog again.
                            cbAgreement.setChecked(true);
                            tvLogin.callOnClick();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        // Cancel leaves the box unchecked, so no request is made.
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    });
                } else {
                    requestData(REGISTER_CODE);
                }
                break;
            case R.id.tv_account_login:
                readyGoThenKill(LoginActivity.class);
                break;
            case R.id.tv_agreement:
                // Tapping the agreement text also toggles the checkbox.
                cbAgreement.setChecked(!cbAgreement.isChecked());
                break;
        }
    }

    private void initClock() {
        // 60000 ms total with 1000 ms ticks gives 60 ticks; the get-code text view is handed to
        // the timer.
        mMyCountDownTimer = new MyCountDownTimer(60000, 1000, tvGetVerfyCode, this);
        mMyCountDownTimer.start();
    }


    @Override
    public void register(LoginModel data) {
        // Removes GuideActivity from the app's activity stack before moving on, so it is not
        // behind the main screen.
        AppManager.getAppManager().finishActivity(GuideActivity.class);
        ToastUtil.showDXTSuccessToast(mContext, "登录成功");
        // Stores the session fields before navigating away.
        cacheUserInfo(data);
        readyGoThenKill(MainActivity.class);
    }

    @Override
    public void getMobileSuccess(String mobile) {

    }

    @Override
    public void getValidateCode(BaseModel baseModel) {
        ToastUtil.showDXTSuccessToast(mContext, "验证码已发送");
        // The countdown starts only after the presenter reports the code was sent, not on the
        // click.
        initClock();
    }

    @Override
    public void findOrReversePwd(BaseModel baseModel) {

    }

    @Override
    public void showFailedError(String error) {
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent; cancelling stops further ticks once the screen is gone.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void setLoginEnabled() {
        // Uses untrimmed lengths, so spaces count; phone "13800000000" (11) with code "123456" (6)
        // enables the button, while a 5-character code keeps it disabled.
        boolean enabled = (etPhone.getText().toString().length() == 11) && (etVerfyCode.getText().toString().length() == 6);
        tvLogin.setEnabled(enabled);
    }

    //保存登录信息
    private void cacheUserInfo(LoginModel bean) {
        // Each value goes under its own fixed key, including the access token and user type, for
        // other screens to read.
        SpHelpUtils.put("SP_USER_ID", bean.getUserId());
        SpHelpUtils.put("SP_USERNAME", bean.getUserName());
        SpHelpUtils.put("SP_ADMIN_NAME", bean.getAdminName());
        SpHelpUtils.put("SP_ADMIN_PHONE", bean.getAdminPhone());
        SpHelpUtils.put("SP_SMS_DISPLAY_STYLE", bean.getSmsDisplayStyle());
        SpHelpUtils.put("SP_NEED_PUSH", bean.getNeedPush());
        SpHelpUtils.put("SP_VOICE_NOTICE", bean.getVoiceNotice());
        SpHelpUtils.put("SP_FONT_SIZE", bean.getFontSize());
        SpHelpUtils.put("SP_ACCESS_TOKEN", bean.getAccessToken());
        SpHelpUtils.put("SP_MOBILE", bean.getMobile());
        SpHelpUtils.put("SP_USER_TYPE", bean.getType());
    }


    /**
     * Builds the agreement line with two tappable ranges. Each opens WebViewActivity with a
     * "payload" string taken from a resource, drawn bold in the primary text colour with no
     * underline.
     */
    private SpannableString agreeSpan() {
        String text = getString(R.string.agreement);
        SpannableString mSpannableString = new SpannableString(text);
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Service));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor(ContextCompat.getColor(mContext, R.color.text_color_primary));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };
        // Offsets 7 to 11 (end exclusive, 4 characters) index into the agreement string resource;
        // they must change if that text changes.
        mSpannableString.setSpan(service, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privace = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Privacy));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor(ContextCompat.getColor(mContext, R.color.text_color_primary));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };
        // The privacy span covers the last 4 characters, whatever the string's length.
        mSpannableString.setSpan(privace, text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }

    /**
     * Same as agreeSpan, but for the dialog text: spans use the brand colour and are not bold.
     */
    private SpannableString dialogAgreeSpan() {
        String text = getString(R.string.dialog_agreement);
        SpannableString mSpannableString = new SpannableString(text);
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Service));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.brand_color));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };
        // Characters 10 to 16 of the dialog string, which is 6 characters; tied to the resource
        // text.
        mSpannableString.setSpan(service, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privace = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Privacy));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.brand_color));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };
        // The last 6 characters of the dialog string form the privacy link.
        mSpannableString.setSpan(privace, text.length() - 6, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }

}
