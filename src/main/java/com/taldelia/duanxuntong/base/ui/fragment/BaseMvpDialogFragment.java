/*
 * A base dialog fragment that each MVP screen shown as a dialog extends, supplying its layout, its
 * setup code and an optional view to overlay with state layouts. After the view exists it injects
 * and attaches presenters, then calls the subclass setup, and loads data lazily once the fragment
 * is both prepared and visible. Presenters reach back through the BaseMvpView callbacks to show
 * loading, empty, error and network-error states over the target view, toasts and progress
 * dialogs. It also wraps activity navigation and reads login state from shared preferences,
 * sending the user to the login screen when needed.
 */
package com.taldelia.duanxuntong.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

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

public abstract class BaseMvpDialogFragment<P extends BasePresenter> extends DialogFragment implements BaseMvpView {
    protected Activity mActivity;
    protected Context mContext;
    protected View mRootView;
    protected LayoutInflater inflater;
    /**
     * Set by setUserVisibleHint. Together with isPrepared it decides when lazyLoadData may run.
     */
    protected boolean isVisible;
    /**
     * True from onViewCreated until the first lazy load or onDestroyView, so lazyLoadData runs at
     * most once per view creation.
     */
    protected boolean isPrepared;
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Toast length threshold in characters: a 10-character message gets a short toast, an
     * 11-character one a long toast.
     */
    private static final int SHORT_TOAST_MAX_LENGTH = 10;
    Unbinder unbinder;
    private PresenterDispatch mPresenterDispatch;
    private PresenterProviders mPresenterProviders;
    private VaryViewHelperController mVaryViewHelperController = null;
    private MaterialDialog mProgressDialog = null;
    /**
     * Starts true. The showEmpty variants and showNetError set it back to true, and showLoading
     * and showFailedError only use the overlay while it is true.
     */
    private boolean hasStateView = true;

    protected abstract int getContentView();

    protected abstract void initViewsAndEvents();

    protected abstract View getLoadingTargetView();

    @Override
    public void onAttach(Context context) {
        // The host context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity) context;
        this.mContext = context;
        this.TAG = getClass().getSimpleName();
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept after onDestroyView. It is reused here and first detached from its
        // old parent, because Android refuses to add a view that still has a parent.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        } else {
            mRootView = inflater.inflate(getContentView() , container, false);
            mContext = mActivity = getActivity();
            this.inflater = inflater;
        }

        // Bound on every call, since onDestroyView unbinds the previous binding.
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenters are created and attached before initViewsAndEvents, so subclass setup can
        // already call getPresenter. isPrepared is set before lazyLoad so that a fragment that is
        // already visible loads at once.
        mPresenterProviders = PresenterProviders.inject(this);
        mPresenterDispatch = new PresenterDispatch(mPresenterProviders);
        mPresenterDispatch.attachView(getActivity(), this);
        mPresenterDispatch.onCreatePresenter(savedInstanceState);
        isPrepared = true;
        initVaryViewHelper();
        initViewsAndEvents();
        lazyLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on onViewCreated having created mPresenterDispatch.
        mPresenterDispatch.onSaveInstanceState(outState);
    }

    protected P getPresenter() {
        // Returns the presenter the providers hold at index 0, cast to P. It is only available
        // after onViewCreated.
        return mPresenterProviders.getPresenter(0);
    }

    public PresenterProviders getPresenterProviders() {
        return mPresenterProviders;
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has inflated the root view.
        if (mRootView != null)
            return mRootView.findViewById(id);
        else
        {
            return null;
        }
    }

    /**
     * 初始化数据
     */
    protected void lazyLoadData() {
    }

    /**
     * Needs both flags. For example, if setUserVisibleHint(true) comes first, nothing loads until
     * onViewCreated sets isPrepared. If the view is created first, loading waits for visibility.
     * Clearing isPrepared keeps later visibility changes from loading again.
     */
    private void lazyLoad() {
        if (isPrepared && isVisible) {
            lazyLoadData();
            isPrepared = false;
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back through getUserVisibleHint rather than the parameter. Becoming
        // visible triggers the lazy-load check.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view itself is kept, so the next onCreateView reuses it instead of inflating
        // again. No lazy load runs until then, and a progress dialog still showing is closed.
        isPrepared = false;
        hideProgress();
        // Releases the ButterKnife view bindings of the retained root view until the next
        // onCreateView binds them again.
        unbinder.unbind();
        mPresenterDispatch.onDestroyPresenter();
    }

    @Override
    public void onDetach() {
        // Cleared so that readyGoThenKill and loginOut skip work once the fragment is detached.
        mActivity = null;
        super.onDetach();
    }

    protected void initVaryViewHelper() {
        // Without a target view no controller is created, and every toggle method below returns
        // early. The method is called twice, so subclasses should return the same view each time.
        if (getLoadingTargetView() != null)
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
    }

    protected void toggleShowLoading(boolean toggle, String msg) {
        // Also ignored while the fragment is not added, so late presenter callbacks do not touch
        // the views.
        if (null == mVaryViewHelperController || !isAdded())
            return;
        if (toggle)
            mVaryViewHelperController.showLoading(msg);
        else
            mVaryViewHelperController.restore();
    }

    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded())
            return;
        if (toggle)
            mVaryViewHelperController.showEmpty(msg, onClickListener);
        else
            mVaryViewHelperController.restore();
    }

    protected void toggleShowEmpty(boolean toggle, String msg, int img, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded())
            return;
        if (toggle)
            mVaryViewHelperController.showEmpty(msg, img, onClickListener);
        else
            mVaryViewHelperController.restore();
    }

    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded())
            return;
        if (toggle)
            mVaryViewHelperController.showError(msg, onClickListener);
        else
            mVaryViewHelperController.restore();
    }

    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController || !isAdded())
            return;
        if (toggle)
            mVaryViewHelperController.showNetworkError(onClickListener);
        else
            mVaryViewHelperController.restore();
    }

    protected void readyGo(Class<? extends BaseMvpActivity> clazz) {
        Intent intent = new Intent(mContext, clazz);
        startActivity(intent);
    }

    protected void readyGo(Class<? extends BaseMvpActivity> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if ((null != bundle)) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<? extends BaseMvpActivity> clazz) {
        Intent intent = new Intent(mContext, clazz);
        startActivity(intent);
        // The hosting activity is finished only if the fragment is still attached. The new
        // activity has already been started.
        if ((null != mActivity)) {
            mActivity.finish();
        }
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if ((null != bundle)) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if ((null != mActivity)) {
            mActivity.finish();
        }
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(mContext, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if ((null != bundle)) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showToast(String msg) {
        // Null or blank messages show nothing.
        if (!StringUtils.isBlank(msg)) {
            if (msg.length() > SHORT_TOAST_MAX_LENGTH)
                ToastUtil.showToastLong(mContext, msg);
            else
                ToastUtil.showToastShort(mContext, msg);
        }
    }

    @Override
    public void showLoading() {
        // Errors are printed and swallowed. For example, getString throws IllegalStateException
        // when the fragment is not attached to a context.
        try {
            if (hasStateView) {
                toggleShowLoading(true, getString(R.string.app_loadingStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        try {
            toggleShowLoading(false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress() {
        // The first call creates the dialog through DiaLogUtils. Later calls show the same
        // instance again, and hideProgress only dismisses it.
        if (null == mProgressDialog)
            mProgressDialog = DiaLogUtils.showProgressDialog(mContext);
        else
            mProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    @Override
    public void showFailedError(String error) {
        // With no usable overlay, the error goes to a toast and any loading state is cleared
        // instead. Tapping the error layout retries through requestData(0).
        if (hasStateView && null != getLoadingTargetView()) {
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
        // Re-enables the state overlay even if setHasStateView(false) was called, then shows a
        // fixed empty-data message. Tapping it calls requestData(0).
        hasStateView = true;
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
        // Any toggle with false restores the original content, so the empty message and listener
        // are not used.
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

    /**
     * 只有在根布局包含stateview(加载 null 错误 成功) 有用
     *
     * @param hasStateView 是否有状态布局
     */
    @Override
    public void setHasStateView(boolean hasStateView) {
        this.hasStateView = hasStateView;
    }

    @Override
    public boolean isHasStateView() {
        return hasStateView;
    }

    @Override
    public String getUserId_2() {
        // Turns the stored long user id into its decimal string.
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
    public boolean checkNet() {
        return false;
    }

    @Override
    public boolean checkLogin() {
        // Login status depends only on the stored access token being non-blank.
        return !StringUtils.isBlank(SpHelpUtils.getString("SP_ACCESS_TOKEN"));
    }

    @Override
    public boolean checkAndLogin() {
        boolean isLogin = checkLogin();
        if (!isLogin) {
            // Opens the login screen but still returns false, so callers can stop their own
            // action.
            readyGo(LoginActivity.class);
        }
        return isLogin;
    }

    @Override
    public void loginOut(final String msg) {
        if (null == mActivity) {
            return;
        }
        // Posted to the UI thread so presenters can call this from a background thread. The dialog
        // cannot be cancelled, and the user can only go on by tapping its single button.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DiaLogUtils.showDialog(mContext, msg, "去登录", false, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Clears the stored token, user id and name first, so checkLogin fails
                        // afterwards. All activities are then finished before the login screen is
                        // started from mContext.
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
    public void showLoginEntrance(boolean toggle) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void applySkin() {

    }

}
