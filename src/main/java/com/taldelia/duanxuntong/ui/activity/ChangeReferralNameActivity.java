/*
 * Screen for entering a referrer name and sending it through UserPresenter.changeReferral. Only a
 * tap on rl_true sends anything. A getUserInfo callback closes the screen, and the other IUserView
 * callbacks are ignored.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.UserInfoModel;
import com.taldelia.duanxuntong.model.VersionModel;
import com.taldelia.duanxuntong.presenter.IUserView;
import com.taldelia.duanxuntong.presenter.UserPresenter;

@CreatePresenter(presenter = {UserPresenter.class})
public class ChangeReferralNameActivity extends BaseMvpActivity implements IUserView {

    @PresenterVariable
    UserPresenter mPresenter;
    @BindView(R.id.et_referral_name)
    EditText etReferralName;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_referral_name;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    public void requestData(int loadType) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    // This is the only IUserView callback that acts on this screen: any delivered user info closes
    // it.
    @Override
    public void getUserInfo(UserInfoModel userInfoModel) {
        finish();
    }

    @Override
    public void reverseConfig(BaseModel baseModel) {

    }

    @Override
    public void update(VersionModel versionModel) {

    }

    @Override
    public void logout(BaseModel baseModel) {

    }

    @OnClick({R.id.rl_back, R.id.rl_true})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_true:
                // An empty field gives a toast and sends no request; the text is trimmed only at
                // the moment it is passed to the presenter.
                if (etReferralName.getText().length() != 0) {
                    mPresenter.changeReferral(etReferralName.getText().toString().trim());
                } else {
                    showToast("推荐人不能为空！");
                }
                break;
            default:
                break;
        }
    }
}
