/*
 * Abstract base Fragment for MVP screens. It inflates its layout once and keeps it across view
 * recreation, binds views with ButterKnife, sets up presenters through PresenterProviders and
 * PresenterDispatch, and implements the BaseMvpView callbacks for state views, toasts, dialogs,
 * navigation and login state. In onViewCreated, presenters are injected, attached and created
 * first; then isPrepared is set, the state-view helper is built, initViewsAndEvents runs, and
 * lazyLoad is tried. lazyLoadData runs once isPrepared and isVisible are both true. That can
 * happen from onViewCreated or, later, from setUserVisibleHint. onDestroyView undoes the bindings
 * and presenters, which the next onCreateView and onViewCreated set up again.
 */
package com.taldelia.duanxuntong.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.device.DeviceId;
import com.taldelia.baselib.mvp.BaseMvpView;
import com.taldelia.baselib.mvp.BasePresenter;
import com.taldelia.baselib.mvp.PresenterDispatch;
import com.taldelia.baselib.mvp.PresenterProviders;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.base.ui.view.load.VaryViewHelperController;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.utils.DiaLogUtils;

/**
 * @category BaseFragment, 实现一些通用方法，封装通用操作
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseMvpView {
    /**
     * Messages longer than this many characters get a long toast: an 11-character message shows
     * long, a 10-character one shows short.
     */
    private static final int SHORT_TOAST_MAX_LENGTH = 10;
    protected Activity mActivity;
    protected Context mContext;

    private PresenterDispatch mPresenterDispatch;
    private PresenterProviders mPresenterProviders;

    protected LayoutInflater inflater;
    protected View mRootView;
    /**
     * Set true at the end of presenter setup in onViewCreated, and cleared once lazyLoadData has
     * run or the view is destroyed, so each created view loads its data at most once.
     */
    protected boolean isPrepared;
    /**
     * Mirrors the user visible hint and is updated in setUserVisibleHint.
     */
    protected boolean isVisible;
    protected String TAG = getClass().getSimpleName();

    /**
     * 多种状态的 View 的切换
     */
    private VaryViewHelperController mVaryViewHelperController = null;
    private MaterialDialog mProgressDialog = null;
    /**
     * Gates showLoading and makes showFailedError pick the error state view over a toast; the
     * showEmpty variants and showNetError turn it back on.
     */
    private boolean hasStateView = true;
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mContext = context;
        TAG = getClass().getSimpleName();
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path: the root kept from an earlier call is detached from its old parent first,
        // since a View with a parent cannot be added to another container.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(getContentView(), container, false);
            mContext = mActivity = getActivity();
            this.inflater = inflater;
        }
        // Binding is redone on every call because onDestroyView unbinds, even when the root view
        // is reused.
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh set of presenters is injected for every created view, and the view is attached
        // before onCreatePresenter receives the saved state.
        mPresenterProviders = PresenterProviders.inject(this);
        mPresenterDispatch = new PresenterDispatch(mPresenterProviders);
        mPresenterDispatch.attachView(getActivity(), this);
        mPresenterDispatch.onCreatePresenter(savedInstanceState);
        // Must be set before lazyLoad below, so a fragment that is already visible loads its data
        // straight away.
        isPrepared = true;
        initVaryViewHelper();
        initViewsAndEvents();
        lazyLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mPresenterDispatch)
            mPresenterDispatch.onSaveInstanceState(outState);
    }

    protected abstract int getContentView();

    protected abstract void initViewsAndEvents();

    /**
     * Returns the first injected presenter; it works only after onViewCreated, because
     * mPresenterProviders is null until then.
     */
    protected P getPresenter() {
        return mPresenterProviders.getPresenter(0);
    }

    public PresenterProviders getPresenterProviders() {
        return mPresenterProviders;
    }

    /**
     * Searches only the fragment's own root view, and returns null before it is inflated.
     */
    public View findViewById(int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        } else {
            return null;
        }
    }


    /**
     * 懒加载策略
     */
    private void lazyLoad() {
        // Example: the hint arrives before the view exists, so isPrepared is false and nothing
        // runs; onViewCreated later finds both flags true and loads. Resetting isPrepared
        // afterwards stops reloads on later visibility changes.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            lazyLoadData();
            isPrepared = false;
        }
    }

    /**
     * 子类应重写此方法来加载数据
     */
    protected void lazyLoadData() {

    }

    protected void onVisible() {
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stored it, and only a visible hint tries the lazy
        // load.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }
    }

    /*****************************************************************
     * 回收时释放资源
     ******************************************************************/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mRootView is kept, so a later onCreateView reuses it. Bindings and presenters are
        // released here and recreated in onCreateView and onViewCreated; until then no lazy load
        // runs, and a progress dialog still showing is closed.
        isPrepared = false;
        hideProgress();
        unbinder.unbind();
        mPresenterDispatch.onDestroyPresenter();
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    // ///////////////////////////////////////////////////////////////////////
    // 各种加载状态 的View 切换
    // ///////////////////////////////////////////////////////////////////////

    /**
     * 初始化切换帮助类
     */
    protected void initVaryViewHelper() {
        // Without a target view no helper is created, and every toggle method below then returns
        // without doing anything.
        if (getLoadingTargetView() != null) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }
    }

    /**
     * 当加载数据时，是否需要显示状态视图？ 网络加载状态
     */
    protected abstract View getLoadingTargetView();

    /**
     * 切换Loading 视图
     *
     * @param toggle true-开启，false-关闭
     */
    protected void toggleShowLoading(boolean toggle, String msg) {
        // Also skipped while the fragment is not added to an activity, so a late callback never
        // touches the state views.
        if (null == mVaryViewHelperController || !isAdded()) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showLoading(msg);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * 切换Empty 视图
     *
     * @param toggle true-开启，false-关闭
     */
    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded()) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * 切换Empty 视图
     *
     * @param toggle true-开启，false-关闭
     */
    protected void toggleShowEmpty(boolean toggle, String msg, int img, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded()) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(msg, img, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * 切换Error 视图
     *
     * @param toggle true-开启，false-关闭
     */
    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded()) {
            return;
        }
        if (toggle) {
            // The image is chosen by message text: any message containing "网络" gets the
            // load-failure image, all others the unknown-error image. msg must be non-null when
            // toggle is true.
            if (msg.contains("网络")) {
                mVaryViewHelperController.showError(msg, R.drawable.iv_load_fail_normal, onClickListener);
            } else {
                mVaryViewHelperController.showError(msg, R.drawable.iv_unknow_mitake_normal, onClickListener);
            }
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * 切换Error 视图
     *
     * @param toggle true-开启，false-关闭
     */
    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded()) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showNetworkError(onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /*****************************************************************
     * 所有的 通用 跳转
     *******************************************************************/
    protected void readyGo(Class<? extends BaseMvpActivity> clazz) {
        Intent intent = new Intent(mContext, clazz);
        startActivity(intent);
    }

    protected void readyGo(Class<? extends BaseMvpActivity> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The target activity is started before the host is finished; once onDetach has run, mActivity
     * is null and the finish step is skipped.
     */
    protected void readyGoThenKill(Class<? extends BaseMvpActivity> clazz) {
        Intent intent = new Intent(mContext, clazz);
        startActivity(intent);
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Unlike the other variants, this one accepts any class, not just BaseMvpActivity subclasses.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // 带有请求码的跳转
    // ///////////////////////////////////////////////////////////////////////
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        // A result arrives through this fragment's onActivityResult with the same requestCode.
        Intent intent = new Intent(mContext, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    /*****************************************************************
     * 通用实现
     *******************************************************************/

    /**
     * 吐司
     */
    @Override
    public void showToast(String msg) {
        // Blank messages are dropped without any toast.
        if (!StringUtils.isBlank(msg)) {
            if (msg.length() > SHORT_TOAST_MAX_LENGTH) {
                ToastUtil.showToastLong(mContext, msg);
            } else {
                ToastUtil.showToastShort(mContext, msg);
            }
        }
    }

    /**
     * 显示缓冲动画
     */
    @Override
    public void showLoading() {
        // getString fails while the fragment is detached; catching here keeps a late presenter
        // callback from crashing.
        try {
            if (hasStateView) {
                toggleShowLoading(true, getString(R.string.app_loadingStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏缓冲动画,只是隐藏,
     */
    @Override
    public void hideLoading() {
        try {
            // Restores the content view even if hasStateView is false, so a loading view shown
            // earlier is always cleared.
            toggleShowLoading(false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示缓冲动画
     */
    @Override
    public void showProgress() {
        // A dialog that is still showing is reused; otherwise a new one is created. The field
        // keeps the newest dialog so hideProgress and onDestroyView can dismiss it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.show();
        } else {
            mProgressDialog = DiaLogUtils.showProgressDialog(mContext);
        }
    }

    /**
     * 隐藏缓冲动画
     */
    @Override
    public void hideProgress() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showFailedError(String error) {
        // With state views enabled and a target view, the error view's click retries with
        // requestData(0); otherwise the error is shown as a toast and any loading view is removed.
        if (hasStateView && getLoadingTargetView() != null) {
            toggleShowError(true, error, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData(0);
                }
            });
        } else {
            showToast(error);
            hideLoading();
        }
    }

    @Override
    public void showNoticeDialog(String content) {
        DiaLogUtils.showDialog(mContext, content);
    }

    @Override
    public void showEmpty() {
        hasStateView = true;
        // Re-enabling hasStateView means a later showLoading shows the loading view again.
        toggleShowEmpty(true, "亲，暂无数据哟", new View.OnClickListener() {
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
        // Passing false restores the content view; the text and listener are ignored.
        toggleShowEmpty(false, "", null);
    }

    /**
     * 显示网络错误
     */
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

    /**
     * 获取userId
     */
    @Override
    public String getUserId_2() {
        // The user id is stored as a long and is returned as its decimal string.
        return String.valueOf(SpHelpUtils.getLong("SP_USER_ID"));
    }
    /**
     * Delegates to getUserId_2, so both return the same value.
     */
    public String getUserId() { return getUserId_2(); }

    /**
     * 获取用户名
     */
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
        // Login state means only a non-blank stored access token; the user id and name are not
        // checked.
        return !StringUtils.isBlank(SpHelpUtils.getString("SP_ACCESS_TOKEN"));
    }

    @Override
    public void loginOut(final String msg) {
        // Does nothing once the fragment is detached, because both the dialog and the navigation
        // need the host activity.
        if (mActivity == null) {
            return;
        }
        // Posted to the UI thread so the method can be called from a background callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DiaLogUtils.showDialog(mContext
                        , msg
                        , "去登录"
                        , false
                        , new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Clearing the token makes checkLogin false. All activities are
                                // then finished before LoginActivity is started, which leaves the
                                // login screen as the only one open.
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
    public void stopRefresh() {

    }

    @Override
    public boolean isHasStateView() {
        return hasStateView;
    }

    @Override
    public void setHasStateView(boolean hasStateView) {
        this.hasStateView = hasStateView;
    }

    @Override
    public boolean checkNet() {
        // Always reports false here.
        return false;
    }

    @Override
    public boolean checkAndLogin() {
        // Returns the login state as it was before any navigation; when not logged in, it also
        // opens LoginActivity.
        boolean isLogin = checkLogin();
        if (!isLogin) readyGo(LoginActivity.class);
        return isLogin;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void applySkin() {
    }

    /**
     * Empty implementation; the toggle value is ignored.
     */
    @Override
    public void showLoginEntrance(boolean toggle) {
    }

}
