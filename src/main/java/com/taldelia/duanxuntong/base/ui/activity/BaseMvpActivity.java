/*
 * Base activity for MVP screens. onCreate registers the activity with the app manager, passes
 * intent extras to the subclass, injects and attaches presenters, sets the layout, styles the
 * status bar and prepares the loading, empty and error overlay. It then runs subclass setup,
 * starts push if allowed and registers a connectivity receiver, and onDestroy undoes these
 * registrations. Presenters reach the screen through the BaseMvpView callbacks implemented here:
 * overlay states, toasts, a progress dialog and login checks backed by shared preferences. The
 * hasStateView flag decides whether failures appear in the overlay or as toasts, and every retry
 * button calls requestData(0).
 */
package com.taldelia.duanxuntong.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.taldelia.baselib.device.DeviceId;
import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.mvp.PresenterDispatch;
import com.taldelia.baselib.mvp.PresenterProviders;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.baselib.utils.network.NetBroadcastReceiver;
import com.taldelia.baselib.utils.network.NetUtil;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.view.load.VaryViewHelperController;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.utils.DiaLogUtils;

/**
 * P is the presenter type that getPresenter casts the first injected presenter to.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements BaseMvpView, NetBroadcastReceiver.NetChangeListener {


    /**
     * This static field is shared by all activities and rewritten in each onCreate, so it holds
     * the simple name of the most recently created one.
     */
    protected static String TAG = null;

    /**
     * Messages longer than this many characters get a long toast; shorter ones get a short toast.
     */
    private static final int SHORT_TOAST_MAX_LENGTH = 10;
    protected Context mContext = null;

    private PresenterProviders mPresenterProviders;

    private PresenterDispatch mPresenterDispatch;

    private VaryViewHelperController mVaryViewHelperController = null;

    private com.afollestad.materialdialogs.MaterialDialog mProgressDialog = null;

    //标志位
    private boolean hasStateView = true;

    private NetBroadcastReceiver netBroadcastReceiver;
    //当前网络状态
    private int netType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext must be set first, because initStatueBar and the network and login helpers
        // below read it.
        mContext = this;
        TAG = this.getClass().getSimpleName();
        AppManager.getAppManager().addActivity(this);

        // Extras reach the subclass before the presenters and views exist, so a subclass can store
        // them for use in initViewsAndEvents.
        final Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            getBundleExtras(bundle);
        }

        // Presenters are injected and attached before the layout is set, and they receive
        // savedInstanceState so they can restore their own state.
        mPresenterProviders = PresenterProviders.inject(this);
        mPresenterDispatch = new PresenterDispatch(mPresenterProviders);
        mPresenterDispatch.attachView(this, this);
        mPresenterDispatch.onCreatePresenter(savedInstanceState);

        // The overridden setContentView also binds ButterKnife, so views are bound before
        // initVaryViewHelper and initViewsAndEvents run.
        setContentView(getContentView());

        initStatueBar();

        initVaryViewHelper();

        initViewsAndEvents();

        initPushService();

        // The receiver is registered last and unregistered in onDestroy. It keeps netType current
        // through onChangeListener.
        registerNetBR();
    }

    /**
     * 注册网络状态广播
     */
    private void registerNetBR() {
        // The receiver listens for connectivity broadcasts and reports each change back to this
        // activity as the listener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netBroadcastReceiver = new NetBroadcastReceiver();
        netBroadcastReceiver.setNetChangeListener(this);
        registerReceiver(netBroadcastReceiver, intentFilter);
    }

    /**
     * 设置状态栏颜色与深色状态栏字体
     */
    public void initStatueBar() {
        // The status bar takes the app colour with dark icons, the navigation bar is white, and
        // content fits the system windows.
        ImmersionBar.with(this)
                .statusBarColorInt(ContextCompat.getColor(mContext, R.color.statusBarBackgroundColor))
                .statusBarDarkFont(true)
                .navigationBarColor(android.R.color.white)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .init();
    }

    protected abstract int getContentView();

    protected abstract void getBundleExtras(final Bundle extras);


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state is saved alongside the activity state, so onCreatePresenter can get it
        // back on recreation.
        mPresenterDispatch.onSaveInstanceState(outState);
    }

    protected P getPresenter() {
        // Only the first injected presenter is returned; any others must be fetched through
        // getPresenterProviders.
        return mPresenterProviders.getPresenter(0);
    }

    public PresenterProviders getPresenterProviders() {
        return mPresenterProviders;
    }


    protected abstract void initViewsAndEvents();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels the toasts tied to this activity. Once the last activity is removed from
        // the app manager, all toasts are cancelled.
        ToastUtil.cancelActivity(BaseMvpActivity.this);
        AppManager.getAppManager().removeActivity(this);
        if (AppManager.getAppManager().isNoActivity()) {
            ToastUtil.cancelAll();
        }
        // Presenters are destroyed before the receiver is unregistered. onDestroy needs
        // registerNetBR to have run in onCreate.
        mPresenterDispatch.onDestroyPresenter();

        unregisterReceiver(netBroadcastReceiver);
    }

    protected int getOrientation() {
        // Portrait is the default; onStart applies whatever this returns, so a subclass overrides
        // it to change orientation.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }


    protected abstract View getLoadingTargetView();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        //绑定到butterknife
        ButterKnife.bind(this);
    }

    protected void initVaryViewHelper() {
        // The overlay controller exists only when the subclass returns a target view. Without one,
        // every toggle method below returns without doing anything.
        if (null != getLoadingTargetView()) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }
    }

    @Override
    public Resources getResources() {
        //禁止app字体大小跟随系统字体大小调节
        int sizeIndex = SpHelpUtils.getInt("sizeIndex", 1);
        // The stored size index maps to a font scale: 0 gives 1.0, 1 gives 1.1, 2 gives 1.2, 3
        // gives 1.4, and any other value or an unset key gives 1.1.
        float selectSize = 1.1f;
        switch (sizeIndex) {
            case 0:
                selectSize = 1f;
                break;
            case 1:
                selectSize = 1.1f;
                break;
            case 2:
                selectSize = 1.2f;
                break;
            case 3:
                selectSize = 1.4f;
                break;
            default:
                selectSize = 1.1f;
                break;

        }
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // When the current scale is above 0.5, it is overwritten with the app's chosen scale. For
        // example, sizeIndex 3 gives 1.4 whatever the system font setting is.
        if (resources != null && configuration.fontScale > 0.5) {
            if (selectSize > 0.5) {
                configuration.fontScale = selectSize;
            } else {
                configuration.fontScale = 1.1f;
            }

            // Updating the configuration in place means every resource lookup through this
            // activity uses the app's scale instead of the system's.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    protected void toggleShowLoading(boolean toggle, String msg) {
        if (null == mVaryViewHelperController) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showLoading(msg);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowEmpty(boolean toggle, String msg, int Img, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(msg, Img, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }


    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {

        if (null == mVaryViewHelperController) {
            return;
        }
        if (toggle) {
            // A message containing the Chinese word for network gets the load-failure image; any
            // other message gets the unknown-error image.
            if (msg.contains("网络")) {
                mVaryViewHelperController.showError(msg, R.drawable.iv_load_fail_normal, onClickListener);
            } else {
                mVaryViewHelperController.showError(msg, R.drawable.iv_unknow_mitake_normal, onClickListener);
            }
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showNetworkError(onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }


    //界面跳转数据传递
    protected void readyGo(Class<? extends BaseMvpActivity> pClass) {
        Intent intent = new Intent(this, pClass);
        this.startActivity(intent);
    }

    protected void readyGo(Class<? extends BaseMvpActivity> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);

        if (null != pBundle) {
            intent.putExtras(pBundle);
        }

        this.startActivity(intent);
    }

    /**
     * The current activity finishes right after the new one starts, so it is removed from the back
     * stack.
     */
    protected void readyGoThenKill(Class<? extends BaseMvpActivity> pClass) {
        Intent intent = new Intent(this, pClass);
        this.startActivity(intent);
        finish();
    }

    protected void readyGoThenKill(Class<? extends BaseMvpActivity> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);

        if (null != pBundle) {
            intent.putExtras(pBundle);
        }

        this.startActivity(intent);
        finish();
    }

    /**
     * Unlike readyGo, this accepts any class, not only BaseMvpActivity subclasses; the result
     * returns through onActivityResult with requestCode.
     */
    protected void readyGoForResult(Class<?> pClass, int requestCode) {
        Intent intent = new Intent(this, pClass);
        this.startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> pClass, int requestCode, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (null != pBundle) {
            intent.putExtras(pBundle);
        }
        this.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Orientation is applied on every start, so a subclass's getOrientation takes effect even
        // after the activity is recreated.
        setRequestedOrientation(getOrientation());
    }

    // views state methods -------------------------------------------------------------------------

    @Override
    public void showLoading() {
        // The loading overlay appears only while hasStateView is true; hideLoading restores the
        // view either way.
        if (hasStateView) {
            toggleShowLoading(true, getString(R.string.app_loadingStr));
        }
    }

    @Override
    public void hideLoading() {
        toggleShowLoading(false, "");
    }

    @Override
    public void showProgress() {
        // A dialog that is already showing is shown again. Otherwise a new dialog is created and
        // replaces the stored one.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.show();
        } else {
            mProgressDialog = DiaLogUtils.showProgressDialog(this);
        }
    }

    @Override
    public void hideProgress() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showFailedError(String str) {
        // An error goes into the overlay with a retry button only when the state view is on and a
        // target view exists. Otherwise it becomes a toast and the loading overlay is cleared.
        if (hasStateView && getLoadingTargetView() != null) {
            toggleShowError(true, str, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData(0);
                }
            });
        } else {
            showToast(str);
            hideLoading();
        }
    }

    @Override
    public void showNoticeDialog(String content) {
        DiaLogUtils.showDialog(this, content);
    }


    @Override
    public void showEmpty() {
        // Each showEmpty variant and showNetError set hasStateView back to true, so later loading
        // and error calls use the overlay again.
        hasStateView = true;
        toggleShowEmpty(true, "暂时没有数据哦", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(0);
            }
        });
    }

    @Override
    public void showEmpty(String message) {
        hasStateView = true;
        toggleShowEmpty(true, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(0);
            }
        });
    }

    @Override
    public void showEmpty(String msg, int emptyImg) {
        hasStateView = true;
        toggleShowEmpty(true, msg, emptyImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(0);
            }
        });
    }

    @Override
    public void hideEmpty() {
        // Hiding only restores the overlay's target view; the message and listener are ignored on
        // this path.
        toggleShowEmpty(false, "", null);
    }

    @Override
    public void showNetError() {
        hasStateView = true;
        toggleNetworkError(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(0);
            }
        });
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public String getUserId_2() {
        // The stored user id is a long and is returned as its decimal string.
        return String.valueOf(SpHelpUtils.getLong("SP_USER_ID"));
    }


    @Override
    public String getUserName() {
        return SpHelpUtils.getString("SP_USERNAME");
    }

    @Override
    public String getMachineCode() {
        return DeviceId.getInstance().getUniqueId();
    }

    @Override
    public boolean checkLogin() {
        // Being logged in means only that a non-blank access token is stored.
        return !StringUtils.isBlank(SpHelpUtils.getString("SP_ACCESS_TOKEN"));
    }

    @Override
    public void loginOut(final String msg) {
        // Posting to the UI thread lets presenters call this from a network callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DiaLogUtils.showDialog(mContext, msg
                        , "去登录", false, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Clearing the token, id and name makes checkLogin return false.
                                // All activities are then finished and the login screen opens from
                                // this activity's context.
                                SpHelpUtils.put("SP_ACCESS_TOKEN", "");
                                SpHelpUtils.put("SP_USER_ID", 0L);
                                SpHelpUtils.put("SP_USERNAME", "");

                                AppManager.getAppManager().finishAllActivity();
                                readyGo(LoginActivity.class);
                            }
                        });
            }
        });
    }


    @Override
    public void showToast(String msg) {
        // Blank or null messages are dropped. A 12-character message exceeds the limit of 10 and
        // gets a long toast.
        if (StringUtils.isBlank(msg)) {
            return;
        }
        if (msg.length() > SHORT_TOAST_MAX_LENGTH) {
            ToastUtil.showToastLong(this, msg);
        } else {
            ToastUtil.showToastShort(this, msg);
        }
    }

    @Override
    public boolean isHasStateView() {
        return hasStateView;
    }

    @Override
    public void setHasStateView(boolean hasStateView) {
        this.hasStateView = hasStateView;
    }

    /**
     * 检查网络
     */
    @Override
    public boolean checkNet() {
        // The state is read again here rather than trusting the last broadcast, and the toast
        // appears only when not connected.
        netType = NetUtil.getNetWorkState(mContext);
        if (!isNetConnect()) {
            showToast("网络异常，请检查网络");
        }
        return isNetConnect();
    }

    /**
     * 判断网络类型
     */
    public boolean isNetConnect() {
        // States 1 and 0 count as connected; -1 and any other value count as not connected.
        if (netType == 1) {
            return true;
        } else if (netType == 0) {
            return true;
        } else if (netType == -1) {
            return false;
        }
        return false;
    }

    /**
     * 网络变化回调
     */
    @Override
    public void onChangeListener(int netWorkState) {
        // The receiver's reported state replaces netType, which isNetConnect then reads.
        netType = netWorkState;
    }

    @Override
    public boolean checkAndLogin() {
        boolean isLogin = checkLogin();
        if (!isLogin) {
            // When not logged in, the login screen opens, but this activity stays on the stack and
            // the caller gets false.
            readyGo(LoginActivity.class);
        }

        return isLogin;
    }

    @Override
    public void showLoginEntrance(boolean flag) {

    }

    /**
     * 个推 SDK 初始化，仅在已同意隐私政策后进行
     */
    private void initPushService() {
        // Push is started only after the policy flag is stored as true; an unset flag counts as
        // false.
        if (!SpHelpUtils.getBoolean("SP_POLICY", false)) {
            return;
        }
        PushManager.getInstance().initialize(this);
    }
}
