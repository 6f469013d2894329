/*
 * Shows one web page inside the screen. The address comes from the KEY_URL extra, and
 * initViewsAndEvents builds an XWebView and adds it to vgWeb. Page titles come back through
 * getTitle and are shown in the header. Key presses go to the web view first, and the web view is
 * removed and destroyed when the screen goes.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.log.LogUtils;
import com.taldelia.baselib.ui.XWebView;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;

public class WebViewActivity extends BaseMvpActivity implements XWebView.RefreshPageListener {
    public static final String KEY_URL = "payload";
    @BindView(R.id.rl_back)
    View rlBack;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.rl_fun1)
    View rlFun1;
    @BindView(R.id.vgWeb)
    ViewGroup vgWeb;
    private String url;
    private XWebView xwv;

    @Override
    protected int getContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            url = extras.getString(KEY_URL, "");
            LogUtils.e("url = " + url);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // The web view only exists after initViewsAndEvents has run, so this returns null before
        // then.
        return xwv;
    }

    @Override
    public void requestData(int requestCode) {

    }

    @Override
    protected void initViewsAndEvents() {
        // The header's right-hand action has no use on this screen, so it is hidden.
        rlFun1.setVisibility(View.GONE);
        // 初始化自定义XWebView
        xwv = new XWebView(this);
        vgWeb.addView(xwv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT));
        // 加载URL地址
        xwv.loadUrl(url);
        // Registers this activity so the page title reaches getTitle.
        xwv.setRefreshPageListener(this);
    }

    @OnClick(R.id.rl_back)
    public void onImgBackClicked() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按键先交给xwv处理
        if (xwv.onKeyDown(keyCode, event)) {
            // A true result means the web view consumed the key, and the activity does nothing
            // more. Otherwise the activity's default key handling runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is released with the screen, so it keeps neither the activity nor any page
        // work alive.
        vgWeb.removeView(xwv);
        xwv.destroy();
        super.onDestroy();
    }

    @Override
    public void getTitle(String title) {
        // RefreshPageListener callback that puts the page title into the header.
        tvTitle.setText(title);
    }
}
