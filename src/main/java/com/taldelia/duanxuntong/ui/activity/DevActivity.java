/*
 * Read-only developer-mode screen that shows the push client id, user id, username, device id and
 * access token taken from preferences and UserCache. All values are loaded once when the screen is
 * set up, and the only action is the back button.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.igexin.sdk.PushManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.cache.UserCache;

import java.util.Locale;

public class DevActivity extends BaseMvpActivity {
    @BindView(R.id.rl_back)
    View rlBack;
    @BindView(R.id.tv_title)
    androidx.appcompat.widget.AppCompatTextView tvTitle;
    @BindView(R.id.rl_fun1)
    View rlFun1;
    @BindView(R.id.et_pushToken)
    TextInputEditText etPushToken;
    @BindView(R.id.et_userId)
    TextInputEditText etUserId;
    @BindView(R.id.et_userName)
    TextInputEditText etUserName;
    @BindView(R.id.et_deviceId)
    TextInputEditText etDeviceId;
    @BindView(R.id.et_accessToken)
    TextInputEditText etAccessToken;

    @Override
    protected int getContentView() {
        return R.layout.activity_dev;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        tvTitle.setText("开发者模式");
        // The rl_fun1 row in the shared layout has no use here, so it is hidden.
        rlFun1.setVisibility(View.GONE);

        // The client id cached in UserCache is preferred; when it is empty, PushManager is asked
        // directly.
        etPushToken.setText(TextUtils.isEmpty(UserCache.getInstance().getClientId()) ? PushManager.getInstance().getClientid(mContext) : UserCache.getInstance().getClientId());
        // SP_USER_ID is read as a long and formatted with %d using the device's default locale.
        etUserId.setText(String.format(Locale.getDefault(), "%d", SpHelpUtils.getLong("SP_USER_ID")));
        etUserName.setText(SpHelpUtils.getString("SP_USERNAME"));
        etDeviceId.setText(SpHelpUtils.getString("SP_DEVICEID"));
        etAccessToken.setText(SpHelpUtils.getString("SP_ACCESS_TOKEN"));
    }

    @Override
    public void requestData(int loadType) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @OnClick(R.id.rl_back)
    public void onRlBackClicked() {
        finish();
    }
}
