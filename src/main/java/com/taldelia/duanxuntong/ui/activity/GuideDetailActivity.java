/*
 * A detail screen that styles the system bars when it opens and responds to two taps. The back row
 * finishes it, and the share row opens ShareFriendsActivity. The other bound views get no behavior
 * here, and the hooks for extras, the loading view and data requests do nothing.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;

public class GuideDetailActivity extends BaseMvpActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.iv_fun)
    ImageView ivFun;
    @BindView(R.id.rl_fun)
    RelativeLayout rlFun;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_guide_detail;
    }

    /**
     * Extras passed in are ignored.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void requestData(int type) {

    }


    /**
     * Only these two views respond to taps. The bound function icon, function row and title bar
     * have no handler here.
     */
    @OnClick({R.id.rl_back, R.id.ll_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_share:

                readyGo(ShareFriendsActivity.class);
                break;
        }
    }
}
