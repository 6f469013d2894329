/*
 * Lets the user pick one of four text-size steps on a slider, previews the step on the title, name
 * and content text, and persists the step index under "sizeIndex". initViewsAndEvents loads or
 * seeds the stored index, sets up the slider and wires its listener to setTextSize. Both the back
 * row and the back key go through resetTextSize, which restarts from MainActivity only when the
 * stored index changed while this screen was open.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.kchartlib.utils.ViewUtil;
import com.taldelia.baselib.utils.AppManager;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.ui.view.sliderbar.FontSliderBar;

public class FontSizeActivity extends BaseMvpActivity {
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.fontSliderBar)
    FontSliderBar fontSliderBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    private float mTextSize;
    /**
     * Index read when the screen opens; the slider listener never updates it, so resetTextSize can
     * detect a change by comparing it with the stored value.
     */
    private int sizeIndex;

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();
        tvTitle.setText("字体大小");
        // A stored value of -1 means nothing is saved yet, so the first visit saves step 1 as the
        // starting value.
        sizeIndex = SpHelpUtils.getInt("sizeIndex", -1);
        if (sizeIndex == -1) {
            sizeIndex = 1;
            SpHelpUtils.put("sizeIndex", 1);
        }
        // Four ticks give indices 0 to 3, which are the cases the listener handles.
        fontSliderBar.setTickCount(4)
                .setTickHeight(ViewUtil.Dp2Px(mContext, 15))
                .setBarColor(ContextCompat.getColor(mContext, R.color.font_slider))
                .setTextColor(ContextCompat.getColor(mContext, R.color.text_color_primary))
                .setTextPadding(ViewUtil.Dp2Px(mContext, 12))
                .setTextSize(ViewUtil.Dp2Px(mContext, 14))
                .setThumbRadius(ViewUtil.Dp2Px(mContext, 12))
                .setThumbColorNormal(ContextCompat.getColor(mContext, R.color.bg_color_container))
                .setThumbColorPressed(ContextCompat.getColor(mContext, R.color.bg_color_container))
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar rangeBar, int index) {
                        // Indices above the last tick are ignored and not saved.
                        if (index > 3) return;
                        SpHelpUtils.put("sizeIndex", index);
                        // Each step is a multiplier on a 14sp base: step 0 gives 14sp, 1 gives
                        // 15.4sp, 2 gives 16.8sp and 3 gives 19.6sp. The 1.1 default only applies
                        // to an index outside 0..3, such as a negative one.
                        float textSizef = 1.1f;
                        switch (index) {
                            case 0:
                                textSizef = 1F;
                                break;
                            case 1:
                                textSizef = 1.1F;
                                break;
                            case 2:
                                textSizef = 1.2F;
                                break;
                            case 3:
                                textSizef = 1.4F;
                                break;
                        }
                        setTextSize(textSizef);
                    }
                })
                .setThumbIndex(sizeIndex)
                .withAnimation(false)
                .applay();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_fontsize;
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

    @OnClick({R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                resetTextSize();
                break;
        }
    }


    private void setTextSize(float textSize) {
        mTextSize = textSize;
        tvTitle.setTextSize(textSize * 14);
        tvName.setTextSize(textSize * 14);
        tvContent.setTextSize(14 * textSize);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Each call to this method sets the font scale to 1.1 and applies it, so sp sizes on this
        // screen use that fixed scale whatever the system setting is.
        config.fontScale = 1.1f;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then resetTextSize decides whether the app
        // restarts at MainActivity.
        super.onBackPressed();
        resetTextSize();
    }

    private void resetTextSize() {
        // If the stored index differs from the one loaded at start, the user changed the size.
        // Every activity tracked by AppManager is finished and MainActivity is opened. Otherwise
        // only this screen closes.
        if (sizeIndex != SpHelpUtils.getInt("sizeIndex")) {
            AppManager.getAppManager().finishAllActivity();
            readyGo(MainActivity.class);
        } else {
            finish();
        }

    }
}
