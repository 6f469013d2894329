/*
 * Offers ways to share the app's store link. On open it places the content and the version text
 * with margins scaled to the screen height. Each share tile calls doShare with a SHARE_MEDIA
 * target, which either sends a web card through ShareUtils or, for MORE, sends plain text to the
 * system share. The copy tile puts the same link on the clipboard. onActivityResult passes results
 * to UMShareAPI so the share SDK can finish its callbacks.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.utils.ShareUtils;
import com.taldelia.duanxuntong.utils.Tools;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享给好友
 */
public class ShareFriendsActivity extends BaseMvpActivity {

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ll_wxcircle)
    LinearLayout llWxcircle;
    @BindView(R.id.ll_wx)
    LinearLayout llWX;
    @BindView(R.id.ll_dingding)
    LinearLayout llDingding;
    @BindView(R.id.ll_qywx)
    LinearLayout llQywx;
    @BindView(R.id.ll_qq)
    LinearLayout llQQ;
    @BindView(R.id.ll_copylink)
    LinearLayout llCopylink;
    @BindView(R.id.ll_weibo)
    LinearLayout llWeibo;
    @BindView(R.id.ll_more)
    LinearLayout llMore;

    @Override
    protected int getContentView() {
        return R.layout.activity_share_friends;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentBar().fitsSystemWindows(false)
                .statusBarDarkFont(true).fullScreen(false).navigationBarColor(android.R.color.white)
                .init();
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        // The margin scales with the screen height against a reference height of 844, e.g. a
        // 1688-pixel screen gives 1688 * 98 / 844 = 196 px. Multiplying before dividing keeps
        // integer division from rounding the ratio down to zero.
        contentParams.topMargin = ScreenUtils.getScreenHeigth() * 98 / 844;
        llContent.setLayoutParams(contentParams);

        RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) tvVersion.getLayoutParams();
        // Same scaling for the bottom gap: on a 1688-pixel screen, 1688 * 103 / 844 = 206 px.
        versionParams.bottomMargin = ScreenUtils.getScreenHeigth() * 103 / 844;
        tvVersion.setLayoutParams(versionParams);

        tvVersion.setText(String.format("当前版本号：%s", Tools.getVersionName(mContext)));
    }

    @Override
    public void requestData(int requestCode) {

    }

    @OnClick({R.id.rl_back, R.id.ll_wxcircle, R.id.ll_wx,
            R.id.ll_dingding, R.id.ll_qywx, R.id.ll_qq, R.id.ll_copylink, R.id.ll_weibo, R.id.ll_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_wxcircle:
                doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_wx:
                doShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_dingding:
                doShare(SHARE_MEDIA.DINGTALK);
                break;
            case R.id.ll_qywx:
                doShare(SHARE_MEDIA.WXWORK);
                break;
            case R.id.ll_qq:
                doShare(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_copylink:
                try {
                    // getSystemService may return null; the catch then ends this tap without the
                    // toast.
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", "https://sj.qq.com/appdetail/com.taldelia.duanxuntong");
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showToastShort(mContext, "复制成功");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_weibo:
                doShare(SHARE_MEDIA.SINA);
                break;
            case R.id.ll_more:
                doShare(SHARE_MEDIA.MORE);
                break;
            default:
                break;
        }
    }

    private void doShare(SHARE_MEDIA share_media) {
        String curUrl = "https://sj.qq.com/appdetail/com.taldelia.duanxuntong";
        if (StringUtils.isBlank(curUrl)){
            return;
        }
        String shareDesc = "及时了解市场行情信息";
        String shareTitle = "邀你使用示例资讯APP";
        //源生可以直接跳转使用
        if (share_media.equals(SHARE_MEDIA.MORE)) {
            String moreStr = "";
            // The comma is added only when there is a description, so a blank one leaves just
            // "点击:" and the link.
            if (!StringUtils.isBlank(shareDesc)) moreStr += shareDesc + ",";
            moreStr += "点击:" + curUrl;
            ShareUtils.commonShareSystem(mContext, moreStr, share_media);
            return;
        }
        // Every other target gets a web share carrying the link, title and description.
        ShareUtils.commonShareWeb(mContext, curUrl, shareTitle, shareDesc, share_media);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * 分享结果交给友盟处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }
}
