package com.taldelia.baselib.mvp;

/**
 * View contract used by presenters. NetTools.showError routes both token-invalid (209) and log-out
 * (201) responses to loginOut. All other codes go to showFailedError.
 */
public interface BaseMvpView {

    void showToast(String msg);

    /**
     * 通用dialog提示框
     *
     * @param message message
     */
    void showNoticeDialog(String message);

    /**
     * 显示授权过期登录框
     *
     * @param message 文字消息
     */
    void loginOut(String message);

    /**
     * 通用提示框
     *
     * @param content 内容
     */
    void showFailedError(String content);

    void showNetError();

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showEmpty(String content);
    /**
     * Overload taking a layout resource id as well as the text.
     */
    void showEmpty(String content,int layoutId);

    void hideEmpty();

    void showProgress();

    void hideProgress();

    String getMachineCode();

    boolean checkNet();

    boolean checkLogin();

    void showLoginEntrance(boolean show);

    boolean checkAndLogin();

    /**
     * 获取用户标识
     *
     * @return String
     */
    String getUserId_2();

    /**
     * 获取用户名称
     */
    String getUserName();

    /**
     * @return true 有，false 无
     */
    boolean isHasStateView();

    /**
     * @param hasStateView true 有，false 无
     */
    void setHasStateView(boolean hasStateView);

    /**
     * 当出现刷新 时候调用
     */
    void stopRefresh();

    void requestData(int requestCode);
}
