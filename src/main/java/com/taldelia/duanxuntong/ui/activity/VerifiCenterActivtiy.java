/*
 * Screen that asks for a one-time code for the phone number passed in the PHONE extra, then checks
 * the code the user types before opening LogoutReasonActivity. Tapping the get-code view goes
 * through requestData to the presenter, and getVerifiCodeSuccess then starts a two-minute
 * countdown that blocks new requests. Tapping verify sends the phone, the code and the user
 * details. checkCancellationCodeSuccess opens the next screen. mPhone is set from the extras, and
 * mCode is read from the input field just before the check request.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.presenter.IVerifiCenterView;
import com.taldelia.duanxuntong.presenter.VerifiCenterPresenter;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.Locale;

@CreatePresenter(presenter = VerifiCenterPresenter.class)
public class VerifiCenterActivtiy extends BaseMvpActivity implements IVerifiCenterView {
    /**
     * Request codes that onClick passes to requestData, which switches on them.
     */
    private static final int GET_VERIFI_CODE = 0;
    private static final int CHECK_CANCELLATION_CODE = 1;
    public static final String PHONE = "phone";
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.rl_fun1)
    RelativeLayout rlFun1;
    @BindView(R.id.tv_phoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.tv_getCheckCode)
    TextView tvGetCheckCode;
    @BindView(R.id.et_checkCode)
    EditText etCheckCode;
    @BindView(R.id.tv_verify)
    TextView tvVerify;

    @PresenterVariable
    VerifiCenterPresenter mPresenter;
    /**
     * Both start empty, so the requests never carry null. mCode is only filled when verify is
     * tapped.
     */
    private String mPhone = "", mCode = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_verifi_center;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            // When the extra is missing, mPhone stays empty and initViewsAndEvents skips masking
            // the number.
            mPhone = extras.getString(PHONE, "");
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int requestCode) {
        switch (requestCode) {
            case GET_VERIFI_CODE: {
                // The machine code and the phone are joined with a pipe, and only the encryptAES64
                // result of that text reaches the presenter.
                String data = getMachineCode() + "|" + mPhone;
                mPresenter.getVerifiCode(CryptoUtils.getInstance().encryptAES64(data));
            }
            break;
            case CHECK_CANCELLATION_CODE: {
                mPresenter.checkCancellationCode(mPhone, mCode, getUserId_2(), getUserName());
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void initViewsAndEvents() {
        tvTitle.setText("验证中心");
        if (!StringUtils.isBlank(mPhone)) {
            // The characters at indexes 3 to 6 become four asterisks, so 12345678901 is shown as
            // 123****8901.
            tvPhoneNum.setText(new StringBuffer(mPhone).replace(3, 7, "****"));
        }
        etCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verify is enabled only at exactly six characters. The length is taken before
                // trimming, so spaces count.
                tvVerify.setEnabled(etCheckCode.getText().toString().length() == 6);
            }
        });
    }

    @OnClick({R.id.rl_back, R.id.rl_fun1, R.id.tv_getCheckCode, R.id.tv_verify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_fun1:
                Tools.makeCall(mContext);
                break;
            case R.id.tv_getCheckCode:
                requestData(GET_VERIFI_CODE);
                break;
            case R.id.tv_verify:
                // The trimmed text is kept in mCode for requestData to read. A blank code stops
                // here with a toast, and no request is sent.
                if (null != etCheckCode.getText()) mCode = etCheckCode.getText().toString().trim();
                if (StringUtils.isBlank(mCode)) {
                    showToast("验证码不可为空");
                    return;
                } else requestData(CHECK_CANCELLATION_CODE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the views of the finished
        // screen.
        countDownTimer.cancel();
    }

    @Override
    public void getVerifiCodeSuccess() {
        tvGetCheckCode.setTextColor(ContextCompat.getColor(mContext, Tools.getColorResId(mContext, R.color.secondaryLabelColor)));
        countDownTimer.start();
    }

    @Override
    public void checkCancellationCodeSuccess() {
        readyGo(LogoutReasonActivity.class);
    }

    /**
     * Created with the activity, so it exists before any click, and mContext is only read when a
     * tick or the finish runs. It runs for 120 s in 1 s steps.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCheckCode.setClickable(false);
            // Shows whole seconds left, rounded down: 119400 ms shows as 119.
            String content = String.format(Locale.US, "%1$d秒重新获取", millisUntilFinished / 1000);
            tvGetCheckCode.setText(content);
            tvGetCheckCode.setTextColor(ContextCompat.getColor(mContext, R.color.flat_color));
        }

        @Override
        public void onFinish() {
            // Makes the view tappable again and restores its label and brand colour.
            tvGetCheckCode.setClickable(true);
            tvGetCheckCode.setText("获取验证码");
            tvGetCheckCode.setTextColor(ContextCompat.getColor(mContext, R.color.brand_color));
        }
    };
}
