/*
 * Binds a phone number to the account by SMS code. The user enters a number, requests a code,
 * types the six-digit code and submits both through LoginBindPresenter. requestData dispatches on
 * TYPE_GET_CODE or TYPE_SMS_BIND. The presenter answers through the ILoginBindView callbacks,
 * which either start the resend countdown or store the number and close the screen. While the
 * countdown runs, the phone field and its clear button are disabled, so the number cannot be
 * edited until the timer ends.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.EBindPhone;
import com.taldelia.duanxuntong.presenter.ILoginBindView;
import com.taldelia.duanxuntong.presenter.LoginBindPresenter;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户未绑定手机跳转至此
 */
@CreatePresenter(presenter = LoginBindPresenter.class)
public class BindUserPhoneActivity extends BaseMvpActivity implements ILoginBindView {

	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.et_phone) EditText etPhone;
	@BindView(R.id.clean_phone) ImageView cleanPhone;
	@BindView(R.id.et_code) EditText etCode;
	@BindView(R.id.clean_code) ImageView cleanCode;
	@BindView(R.id.tv_get_code) TextView tvGetCode;
	@BindView(R.id.tv_bind) TextView tvBind;
	@PresenterVariable private LoginBindPresenter presenter;

	private static final int TYPE_SMS_BIND = 0;
	private static final int TYPE_GET_CODE = 1;//获取验证码


	@Override protected void getBundleExtras(Bundle extras) {

	}

	@Override protected int getContentView() {return R.layout.activity_bind_user_phone;}

	@Override protected View getLoadingTargetView() {return null;}

	@Override protected void initViewsAndEvents() {
		tvTitle.setText("手机号绑定");
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {
				cleanPhone.setVisibility(s != null && !TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
				// Both watchers run this same check, so editing either field re-evaluates the
				// button. It is enabled only when the phone passes StringUtils.isMobileNO and the
				// code is exactly 6 characters; a 5- or 7-character code leaves it disabled.
				tvBind.setEnabled(StringUtils.isMobileNO(etPhone.getText().toString()) && etCode.getText().toString()
				                                                                                .length() == 6);
			}
		});
		etCode.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {
				cleanCode.setVisibility(s != null && !TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
				tvBind.setEnabled(StringUtils.isMobileNO(etPhone.getText().toString()) && etCode.getText().toString()
				                                                                                .length() == 6);
			}
		});
	}

	@Override public void requestData(int type) {
		switch (type) {
			case TYPE_SMS_BIND:
				presenter.smsBindPhone(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
				break;
			case TYPE_GET_CODE:
				// The request string is the machine code, a pipe and the phone text as typed (not
				// trimmed). It reaches the presenter only after CryptoUtils.encryptAES64 has
				// transformed it.
				String strRequest = getMachineCode() + "|" + etPhone.getText().toString();
				presenter.getCheckCode(CryptoUtils.getInstance().encryptAES64(strRequest));
				break;
		}
	}

	@OnClick({R.id.rl_back, R.id.tv_bind, R.id.tv_get_code, R.id.clean_phone, R.id.clean_code}) public void onClick(
			View view) {
		switch (view.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_bind:
				requestData(TYPE_SMS_BIND);
				break;
			case R.id.clean_phone:
				etPhone.setText("");
				break;
			case R.id.clean_code:
				etCode.setText("");
				break;
			case R.id.tv_get_code:
				// Only blank input is rejected here; the number's format is not checked before a
				// code is requested.
				if (!StringUtils.isBlank(etPhone.getText().toString().trim())) {
					requestData(TYPE_GET_CODE);
				} else {
					showToast("请输入手机号");
				}
				break;
		}
	}

	@Override public void showFailedError(String error) {
		showToast(error);
	}

	/**
	 * 获取验证码后倒计时开始
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
		// Fires about once a second over 120 seconds. Integer division shows whole seconds, so
		// 119400 ms left reads as 119s. Every tick keeps the get-code button, phone field and
		// clear button disabled.
		@Override public void onTick(long millisUntilFinished) {
			String time = String.format(Locale.US, "%ds", millisUntilFinished / 1000);
			tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.themeColor));
			tvGetCode.setText(time);
			tvGetCode.setEnabled(false);
			etPhone.setEnabled(false);
			cleanPhone.setEnabled(false);
		}

		// Re-enables the controls that onTick disabled, so a new code can be requested, possibly
		// for an edited number.
		@Override public void onFinish() {
			tvGetCode.setText("重新获取");
			tvGetCode.setEnabled(true);
			etPhone.setEnabled(true);
			cleanPhone.setEnabled(true);
			tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.brand_color));
		}
	};

	@Override public void getCheckCodeSuccess() {
		showToast("验证码已发送，请注意查收");
		// The countdown starts only after the presenter reports success, so after a failed request
		// the button stays usable.
		countDownTimer.start();//开始倒计时
	}

	@Override public void bindPhoneSuccess() {
		// Saves the trimmed number under SP_MOBILE, which AccountManagerActivity rereads when it
		// receives the RESULT_OK set next. The EBindPhone event lets EventBus subscribers react as
		// well. setResult comes before finish so the caller receives it.
		SpHelpUtils.put("SP_MOBILE", etPhone.getText().toString().trim());
		setResult(RESULT_OK);
		EventBus.getDefault().post(new EBindPhone());
		finish();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from updating views after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
