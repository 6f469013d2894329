/*
 * Shows which device identifiers and device properties the app collects, read through DeviceInfo
 * when the screen is set up. The identifier rows show either one or two entries, depending on
 * whether a serial number is available. A second block lists system values one per line.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.device.DeviceInfo;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.utils.Tools;

public class ServiceFacilityActivity extends BaseMvpActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R.id.tv_mark_num)
    TextView mTvMarkNum;
    @BindView(R.id.tv_mark_scope)
    TextView mTvMarkScope;
    @BindView(R.id.tv_mark_info)
    TextView mTvMarkInfo;
    @BindView(R.id.tv_argument_num)
    TextView mTvArgumentNum;
    @BindView(R.id.tv_argument_scope)
    TextView mTvArgumentScope;
    @BindView(R.id.tv_argument_info)
    TextView mTvArgumentInfo;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_service_facility;
    }

    @Override
    protected void initViewsAndEvents() {
        mTvTitle.setText("设备信息");
        String SERIAL = DeviceInfo.getSerialNumber(this);
        // A serial equal to the literal "unknown" is treated as unavailable, so only the Android
        // ID is listed and the count reads one entry. Otherwise both IDs are shown, separated by a
        // newline, and the count reads two.
        if ("unknown".equals(SERIAL)) {
            mTvMarkNum.setText("收集1条");
            mTvMarkScope.setText("ANDROID_ID");
            mTvMarkInfo.setText(DeviceInfo.getAndroidId(this));
        } else {
            mTvMarkNum.setText("收集2条");
            mTvMarkScope.setText("ANDROID_ID/SERIAL");
            mTvMarkInfo.setText(DeviceInfo.getAndroidId(this) + "\n" + SERIAL);
        }

        // Six values are joined with newlines, with the model first and the Android version last,
        // the version prefixed with the word Android.
        mTvArgumentInfo.setText(DeviceInfo.getSystemModel() + "\n" + DeviceInfo.getFact() + "\n" + DeviceInfo.getDeviceBrand()
                + "\n" + DeviceInfo.getSdkInt() + "\n" + Tools.getNetStatus(mContext) + "\nAndroid " + DeviceInfo.getAndroidVersion());
    }

    @Override
    public void requestData(int type) {

    }

    @OnClick(R.id.rl_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
