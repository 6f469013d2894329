/*
 * Shows the user's own page: masked phone number or name, followed product count, member badge,
 * version text, and entries that open other screens. Data flows from lazyLoadData through
 * requestData to UserPresenter.getInfo, whose result arrives in getUserInfo. Logout goes from a
 * confirmation dialog to UserPresenter.logouts and then to logout, which clears stored credentials
 * and moves to the login screen. EventBus events, received while the fragment is registered,
 * redraw the root view for the gray theme or reload user info after a phone binding. A
 * notification-permission banner is shown or hidden on each resume.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.fragment.BaseMvpFragment;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.model.EBThemeChanged;
import com.taldelia.duanxuntong.model.EBindPhone;
import com.taldelia.duanxuntong.model.UserInfoModel;
import com.taldelia.duanxuntong.model.VersionModel;
import com.taldelia.duanxuntong.presenter.IUserView;
import com.taldelia.duanxuntong.presenter.UserPresenter;
import com.taldelia.duanxuntong.ui.activity.FeedbackActivity;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.ui.activity.PersonalCenterActivity;
import com.taldelia.duanxuntong.ui.activity.SettingActivity;
import com.taldelia.duanxuntong.ui.activity.ShareFriendsActivity;
import com.taldelia.duanxuntong.ui.activity.WebViewActivity;
import com.taldelia.duanxuntong.ui.view.MineItemView;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.Tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = {UserPresenter.class})
public class MineFragment extends BaseMvpFragment implements IUserView {
    // Request codes for requestData: 0 fetches user info, 1 logs out. Other values do nothing.
    private static final int USER_INFO_TYPE = 0;
    @PresenterVariable
    UserPresenter mPresenter;
    private static final int USER_LOGOUT = 1;

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_concern_product)
    TextView tvConcernProduct;
    @BindView(R.id.iv_member)
    ImageView ivMember;
    @BindView(R.id.miv_personal_center)
    MineItemView mivPersonalCenter;
    @BindView(R.id.miv_calculator)
    MineItemView mivCalculator;
    @BindView(R.id.miv_setting)
    MineItemView mivSetting;
    @BindView(R.id.miv_contact_service)
    MineItemView mivContactService;
    @BindView(R.id.miv_feedback)
    MineItemView mivFeedback;
    @BindView(R.id.miv_share)
    MineItemView mivShare;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    // Banner that asks the user to turn on notifications. onResume and the close icon control its
    // visibility.
    @BindView(R.id.csl_push)
    ConstraintLayout cslPush;
    @BindView(R.id.iv_push_close_tips)
    ImageView ivPushCloseTips;
    @BindView(R.id.tv_push_title)
    TextView tvPushTitle;
    @BindView(R.id.tv_push_open)
    TextView tvPushOpen;

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected View getLoadingTargetView() {
        // No loading view is targeted, so this page has no loading placeholder over its content.
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        tvVersion.setText("版本号：" + Tools.getVersionName(mContext));

    }

    @Override
    protected void lazyLoadData() {
        // User info is requested on lazy load rather than in initViewsAndEvents, so the request
        // waits until the base class decides to load.
        super.lazyLoadData();
        requestData(USER_INFO_TYPE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the banner disappears after the user enables notifications
        // in system settings and comes back.
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            cslPush.setVisibility(View.GONE);
        } else {
            cslPush.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.ll_user, R.id.tv_concern_product, R.id.miv_personal_center, R.id.miv_calculator, R.id.miv_contact_service
            , R.id.miv_setting, R.id.miv_feedback, R.id.miv_share, R.id.tv_logout, R.id.iv_push_close_tips
            ,R.id.tv_push_open})
    public void onClick(View view) {
        switch (view.getId()) {
            // The user row, the product count text and the personal-center entry all fall through
            // to open the same screen.
            case R.id.ll_user:
            case R.id.tv_concern_product:
            case R.id.miv_personal_center://个人中心
                if (Tools.isFastClick()) {
                    readyGo(PersonalCenterActivity.class);
                }
                break;
            case R.id.miv_calculator://手机计算器
                if (Tools.isFastClick()) {
                    Bundle bundle = new Bundle();
                    // The web screen receives the page address under the key "payload".
                    bundle.putString("payload", "http://img.example/download/counter/");
                    readyGo(WebViewActivity.class, bundle);
                }
                break;
            case R.id.miv_setting://设置
                if (Tools.isFastClick()) {
                    readyGo(SettingActivity.class);
                }
                break;
            case R.id.miv_contact_service://联系客服
                if (Tools.isFastClick()) {
                    Tools.makeCall(mContext);
                }
                break;
            case R.id.miv_feedback://反馈建议
                if (Tools.isFastClick()) {
                    readyGo(FeedbackActivity.class);
                }
                break;
            case R.id.miv_share://分享好友
                if (Tools.isFastClick()) {
                    readyGo(ShareFriendsActivity.class);
                }
                break;
            case R.id.tv_logout:
                // Logout needs a confirmation first; the dialog's positive callback is what
                // actually starts it.
                logoutYesOrNot();
                break;
            case R.id.iv_push_close_tips:
                cslPush.setVisibility(View.GONE);
                break;
            case R.id.tv_push_open:
                Tools.requestNotify(mContext);
                break;
            default:
                break;
        }
    }

    private void logoutYesOrNot() {
        DiaLogUtils.showDialog(mContext, getResources().getString(R.string.sure_logout),
                getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The presenter's result arrives later in logout(BaseModel), which does
                        // the local cleanup. The cancel callback below deliberately does nothing.
                        mPresenter.logouts();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
    }

    @Override
    public void requestData(int type) {
        switch (type) {
            case USER_INFO_TYPE:
                mPresenter.getInfo();
                break;
            case USER_LOGOUT:
                mPresenter.logouts();
                break;
            default:
                break;
        }
    }

    @Override
    public void getUserInfo(UserInfoModel userInfoModel) {
        // The stored mobile number takes priority over the server's name. For "12345678901",
        // replace(3, 7) gives "123****8901", hiding characters at indexes 3 to 6.
        String username = SpHelpUtils.getString("SP_MOBILE");
        if (!StringUtils.isBlank(username)) {
            StringBuffer phone = new StringBuffer(username);
            tvPhone.setText(phone.replace(3, 7, "****"));
        } else {
            tvPhone.setText(userInfoModel.getName());
        }

        // Builds the Chinese text that tells how many products the user currently follows.
        tvConcernProduct.setText("当前在关注" + userInfoModel.getProductNum() + "个产品");

        // Member type 0, 1 and 2 choose the ordinary, trial and full member badge. Any other value
        // leaves the current image unchanged.
        switch (userInfoModel.getType()) {
            case 0:
                ivMember.setImageResource(R.drawable.icon_ordinary_member);
                break;
            case 1:
                ivMember.setImageResource(R.drawable.icon_trial_member);
                break;
            case 2:
                ivMember.setImageResource(R.drawable.icon_full_member);
                break;
            default:
                break;
        }
    }

    @Override
    public void reverseConfig(BaseModel baseModel) {

    }

    @Override
    public void update(VersionModel versionModel) {

    }

    @Override
    public void logout(BaseModel baseModel) {
        // The stored user id, access token and username are reset before leaving. readyGoThenKill
        // then closes the current screen so back navigation cannot return to the logged-in page.
        SpHelpUtils.put("SP_USER_ID", 0L);
        SpHelpUtils.put("SP_ACCESS_TOKEN", "");
        SpHelpUtils.put("SP_USERNAME", "");
        readyGoThenKill(LoginActivity.class);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void invalidate(EBThemeChanged msg) {
        // Only the "GrayTheme" flag is handled, and the root is redrawn only while the cache
        // reports gray mode is on.
        if (msg.flag.equals("GrayTheme")) {
            if (UserCache.getInstance().isGray()) {
                flRoot.invalidate();
            }
        }
    }

    @Override
    public void onStart() {
        // onStart can run many times over the fragment's life, and EventBus rejects registering
        // the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Unregistering when the view is destroyed stops events from reaching fields that refer to
        // views no longer shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    // After a phone-binding event, user info is fetched again after a 2000 ms delay on a Handler
    // of the current thread's looper, so the page shows the updated account.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxAuth(EBindPhone event) {
        //延迟后重新获取用户信息
        new Handler().postDelayed(new Runnable() {
            public void run() {
                requestData(USER_INFO_TYPE);
            }

        }, 2000);
    }
}
