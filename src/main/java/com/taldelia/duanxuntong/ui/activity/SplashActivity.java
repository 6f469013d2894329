/*
 * Start screen that waits on a 500 ms timer and then chooses the next screen from stored
 * preferences. Without policy consent it goes to the privacy agreement. With consent, a stored
 * access token leads to the main screen; otherwise the stored version decides between the guide
 * and login. It also saves a message-detail deep link's parameters into UserCache for later
 * screens, and it initializes third-party libraries only after consent.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.InitApplication;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.utils.Tools;

/**
 * 启动页面
 */
public class SplashActivity extends BaseMvpActivity {

    /**
     * The version name saved on an earlier run, compared with the installed version in onFinish.
     */
    private String mTempVersion = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentBar().fitsSystemWindows(false)
                .statusBarDarkFont(true).fullScreen(false).navigationBarColor(android.R.color.white)
                .init();
        // Both branches start the timer; consent only decides whether
        // InitApplication.initTripartiteLibrary runs first.
        if (!SpHelpUtils.getBoolean("SP_POLICY", false)) {
            //不同意使用
            doWork();
        } else {
            InitApplication.initTripartiteLibrary();
            doWork();
        }
        // Read after the timer starts, but timer callbacks are delivered later on this thread, so
        // onFinish sees the value.
        mTempVersion = SpHelpUtils.getString("com.taldelia.duanxuntong.apptempversion", "");
        handleOpenApp();
    }

    private void handleOpenApp() {

        Intent intent = getIntent();
        String action = intent.getAction();

        // Only ACTION_VIEW intents with data count, and only a target page containing
        // "MessageDetail" stores anything; msgId and publishTime are stored even if null.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String page = uri.getQueryParameter("lzNativeTargetPage");
                if (!TextUtils.isEmpty(page) && page.contains("MessageDetail")) {
                    String msgId = uri.getQueryParameter("msgId");
                    String publishTime = uri.getQueryParameter("publishTime");
                    UserCache.getInstance().setMsgId(msgId);
                    UserCache.getInstance().setPage(page);
                    UserCache.getInstance().setPublishTime(publishTime);
                }
            }
        }
    }
    /**
     * Ticks every 50 ms do nothing; only onFinish, after 500 ms, acts.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(500, 50) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!SpHelpUtils.getBoolean("SP_POLICY", false)) {
                readyGoThenKill(PrivacyAgreementActivity.class);
            } else {
                if (!StringUtils.isBlank(SpHelpUtils.getString("SP_ACCESS_TOKEN"))) {
                    readyGoThenKill(MainActivity.class);
                } else {
                    //有新版本，加入引导页
                    if (!mTempVersion.equals(Tools.getVersionName(mContext))) {
                        readyGoThenKill(GuideActivity.class);
                    } else {
                        readyGoThenKill(LoginActivity.class);
                    }
                }
            }
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from opening another screen after this activity is destroyed.
        countDownTimer.cancel();
    }

    private void doWork() {
        countDownTimer.start();
    }



}
