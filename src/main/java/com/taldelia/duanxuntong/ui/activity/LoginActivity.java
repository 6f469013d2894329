/*
 * Signs a user in with account and password, once the user has agreed to the service and privacy
 * terms. The password is MD5-encrypted before it goes to LoginPresenter. A successful login caches
 * the returned user profile in shared preferences, and the account name is cached too so it is
 * prefilled next time. When the screen is opened with IS_LOGOUT set, a modal popup is shown, and
 * its cancel callback asks the presenter to log out that user with the given reason. Clickable
 * spans in the agreement text open each document in a WebViewActivity.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.LoginModel;
import com.taldelia.duanxuntong.presenter.ILoginView;
import com.taldelia.duanxuntong.presenter.LoginPresenter;
import com.taldelia.duanxuntong.utils.DiaLogUtils;

/**
 * 用户登录页面
 */
@CreatePresenter(presenter = LoginPresenter.class)
public class LoginActivity extends BaseMvpActivity implements ILoginView {
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.iv_account_delete)
    ImageView ivAccountDelete;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_pwd_delete)
    ImageView ivPwdDelete;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_sms_login)
    TextView tvSmsLogin;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Request type for the password login, the only case requestData handles.
     */
    private static final int LOGIN_TYPE = 0;
    @PresenterVariable
    private LoginPresenter loginPresenter;

    private String mAccountName;
    private String mUserPwd;

    /**
     * Extra keys read by getBundleExtras. USER_ID and CANCEL_RESON are only used by the logout
     * popup, and both default to "" when absent.
     */
    public static final String IS_LOGOUT = "IS_LOGOUT";
    public static final String USER_ID = "USER_ID";
    public static final String CANCEL_RESON = "CANCEL_RESON";

    private boolean isLogout = false;
    private String userId = "";
    private String cancelReson = "";

    @Override
    protected void initViewsAndEvents() {
        // Prefills the account that cacheUserInfo saved after the last successful login, and shows
        // the delete icon only when that value is non-empty.
        etAccount.setText(SpHelpUtils.getString("SP_ACOUNT_NAME"));
        if (!StringUtils.isEmpty(etAccount.getText().toString())) {
            ivAccountDelete.setVisibility(View.VISIBLE);
        } else {
            ivAccountDelete.setVisibility(View.INVISIBLE);
        }
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers hide their delete icon for blank text and then re-check whether
                // the login button may be enabled.
                if (!StringUtils.isBlank(s.toString())) {
                    ivAccountDelete.setVisibility(View.VISIBLE);
                } else {
                    ivAccountDelete.setVisibility(View.INVISIBLE);
                }
                setLoginEnabled();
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
                    ivPwdDelete.setVisibility(View.VISIBLE);
                } else {
                    ivPwdDelete.setVisibility(View.INVISIBLE);
                }
                setLoginEnabled();
            }
        });

        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight stops a tapped link from being painted with the default selection color.
        tvAgreement.setText(agreeSpan());
        tvAgreement.setHighlightColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            isLogout = extras.getBoolean(LoginActivity.IS_LOGOUT);
            userId = extras.getString(LoginActivity.USER_ID, "");
            cancelReson = extras.getString(LoginActivity.CANCEL_RESON, "");
            // The popup can't be closed by touching outside it, and the back key is consumed, so
            // the user must press one of its buttons. Only the cancel callback does anything: it
            // calls logout with the reason and user id from the extras.
            if (isLogout) {
                new XPopup.Builder(mContext)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public boolean onBackPressed(BasePopupView popupView) {
                                //点击返回键按钮拦截
                                return true;
                            }
                        })
                        .asConfirm("账号注销审核中",
                                "15天内再次使用账号登录，可取消注销！",
                                "我知道了", "登录",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        //我知道了

                                    }
                                },
                                new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        loginPresenter.logout(cancelReson, userId);
                                    }
                                }, false)
                        .show();
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int requestType) {
        if (requestType == LOGIN_TYPE) {
            // Uses the values login() just copied from the fields, and sends the MD5 of the
            // password instead of the raw text.
            loginPresenter.login(mAccountName, CryptoUtils.getInstance().encryptMD5(mUserPwd));
        }
    }

    @OnClick({R.id.tv_forget_pwd, R.id.tv_login, R.id.iv_account_delete, R.id.iv_pwd_delete, R.id.tv_sms_login, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pwd:
                readyGo(FindPasswordActivity.class);
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.iv_account_delete:
                etAccount.setText("");
                ivAccountDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_pwd_delete:
                etPassword.setText("");
                ivPwdDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_sms_login:
                // Switches to RegisterActivity and closes this screen.
                readyGoThenKill(RegisterActivity.class);
                break;
            case R.id.tv_agreement:
                // A tap on the agreement text outside its links toggles the checkbox.
                cbAgreement.setChecked(!cbAgreement.isChecked());
                break;
        }
    }


    private void login() {
        mAccountName = etAccount.getText().toString();
        mUserPwd = etPassword.getText().toString();
        // Without agreement, no request is sent and a dialog is shown instead. Its agree button
        // ticks the box and clicks the login button, which re-enters login() with the box checked
        // and sends the request; its cancel button does nothing.
        if (!cbAgreement.isChecked()) {
            DiaLogUtils.showDialog(mContext,
                    "温馨提示"
                    , dialogAgreeSpan(),
                    getResources().getString(R.string.agree),
                    getResources().getString(R.string.cancel)
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            cbAgreement.setChecked(true);
                            //同意协议后自动登录
                            tvLogin.callOnClick();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    });
        } else {
            requestData(LOGIN_TYPE);
        }
    }

    /**
     * 设置登录按钮是否可用
     */
    private void setLoginEnabled() {
        // The button is enabled only with a non-empty account and a password of at least 6
        // characters; for example, "abc12" keeps it disabled and "abc123" enables it.
        tvLogin.setEnabled(
                !StringUtils.isEmpty(etAccount.getText().toString())
                        && etPassword.getText().toString().length() >= 6);
    }

    @Override
    public void loginSuccess(LoginModel data) {
        //登陆成功跳转主页
        AppManager.getAppManager().finishActivity(GuideActivity.class);
        ToastUtil.showDXTSuccessToast(mContext, "登录成功");
        cacheUserInfo(data);
        readyGoThenKill(MainActivity.class);
    }


    @Override
    public void logoutSuccess() {

    }

    @Override
    public void showFailedError(String error) {
        // When the message contains "205", the presenter's loginNameOrPwdErr is called with the
        // typed account and password. The "\ncode：205" suffix is then removed, so "msg\ncode：205"
        // is shown as "msg". Other messages are shown unchanged.
        if (error != null && error.contains("205")) {
            loginPresenter.loginNameOrPwdErr(mAccountName, mUserPwd);
            error = error.replace("\ncode：205", "");
        }
        super.showFailedError(error);
    }

    private void cacheUserInfo(LoginModel modelInfo) {
        // The account saved here is the one the user typed, not a value from the server, and it is
        // the value initViewsAndEvents prefills. The other keys copy the server's reply, including
        // the access token.
        SpHelpUtils.put("SP_ACOUNT_NAME", mAccountName);
        SpHelpUtils.put("SP_USER_ID", modelInfo.getUserId());
        SpHelpUtils.put("SP_USERNAME", modelInfo.getUserName());
        SpHelpUtils.put("SP_ADMIN_NAME", modelInfo.getAdminName());
        SpHelpUtils.put("SP_ADMIN_PHONE", modelInfo.getAdminPhone());
        SpHelpUtils.put("SP_SMS_DISPLAY_STYLE", modelInfo.getSmsDisplayStyle());
        SpHelpUtils.put("SP_NEED_PUSH", modelInfo.getNeedPush());
        SpHelpUtils.put("SP_VOICE_NOTICE", modelInfo.getVoiceNotice());
        SpHelpUtils.put("SP_FONT_SIZE", modelInfo.getFontSize());
        SpHelpUtils.put("SP_ACCESS_TOKEN", modelInfo.getAccessToken());
        SpHelpUtils.put("SP_MOBILE", modelInfo.getMobile());
        SpHelpUtils.put("SP_USER_TYPE", modelInfo.getType());
    }


    /**
     * 面板低部协议文字设置
     */
    private SpannableString agreeSpan() {
        String str = getString(R.string.agreement);
        SpannableString span = new SpannableString(str);
        ClickableSpan appService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Service));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor(ContextCompat.getColor(mContext, R.color.text_color_primary));
                ds.setUnderlineText(false);
            }
        };
        // The offsets are hard-coded positions: characters 7 to 10 link to the service terms, and
        // the last four characters link to the privacy terms. They must change whenever
        // R.string.agreement changes. Both links are bold and not underlined.
        span.setSpan(appService, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan policyUrl = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Privacy));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor(ContextCompat.getColor(mContext, R.color.text_color_primary));
                ds.setUnderlineText(false);
            }
        };
        span.setSpan(policyUrl, str.length() - 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 弹出dialog时的协议文字设置
     */
    private SpannableString dialogAgreeSpan() {
        String str = getString(R.string.dialog_agreement);
        SpannableString span = new SpannableString(str);
        ClickableSpan appService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Service));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.brand_color));
                ds.setUnderlineText(false);
            }
        };
        // Characters 10 to 15 and the last six characters of R.string.dialog_agreement are the
        // dialog's service and privacy links. They use the brand color and stay in regular weight.
        span.setSpan(appService, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan policyUrl = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("payload", getString(R.string.ServiceAgreement_Privacy));
                readyGo(WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.brand_color));
                ds.setUnderlineText(false);
            }
        };
        span.setSpan(policyUrl, str.length() - 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
