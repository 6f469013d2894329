/*
 * Shows a guide screen. It sizes a banner against the screen height, fills it with three pages
 * that each pair a text image with a picture, and starts it scrolling. Both buttons store the
 * current version name under the same preferences key before moving on to login or registration.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.ui.view.xbanner.item.GuideBanner;
import com.taldelia.duanxuntong.ui.view.xbanner.model.GuideModel;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.List;
import java.util.Vector;

public class GuideActivity extends BaseMvpActivity {

    @BindView(R.id.banner)
    GuideBanner mBanner;

    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();

        // Height and top margin are fractions of an 844-unit reference height. The code multiplies
        // before it divides so integer math does not cut 410/844 down to zero. For a 1688-pixel
        // screen the height is 1688*410/844 = 820 and the top margin is 1688*184/844 = 368.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBanner.getLayoutParams();
        params.height = ScreenUtils.getScreenHeigth() * 410 / 844;
        params.topMargin = ScreenUtils.getScreenHeigth() * 184 / 844;
        mBanner.setLayoutParams(params);

        // Each model pairs a text drawable with a picture drawable, and the three pages are added
        // in the order 0, 1, 2.
        List<GuideModel> guideModelList = new Vector<>();
        GuideModel guideModelOne = new GuideModel(R.drawable.icon_guide_text_0, R.drawable.icon_guide_pic_0);
        GuideModel guideModelTwo = new GuideModel(R.drawable.icon_guide_text_1, R.drawable.icon_guide_pic_1);
        GuideModel guideModelThree = new GuideModel(R.drawable.icon_guide_text_2, R.drawable.icon_guide_pic_2);
        guideModelList.add(guideModelOne);
        guideModelList.add(guideModelTwo);
        guideModelList.add(guideModelThree);
        // Scrolling starts only after the source list has been handed to the banner.
        mBanner.setSource(guideModelList)
                .startScroll();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_guide;
    }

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


    @OnClick({R.id.tv_login, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // Both buttons store the same version record before leaving, so the record is
                // written whichever path the user takes.
                SpHelpUtils.put("com.taldelia.duanxuntong.apptempversion", Tools.getVersionName(mContext));
                readyGoThenKill(LoginActivity.class);
                break;
            case R.id.tv_register:
                SpHelpUtils.put("com.taldelia.duanxuntong.apptempversion", Tools.getVersionName(mContext));
                readyGoThenKill(RegisterActivity.class);
                break;
        }
    }
}
