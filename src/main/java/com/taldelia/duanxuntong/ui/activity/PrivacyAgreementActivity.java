/*
 * Shows the privacy agreement text and records the user's choice. The text gets a bold lead-in and
 * two clickable ranges, each opening WebViewActivity with a different agreement string as
 * "payload". Agreeing stores SP_POLICY as true, starts the third-party libraries, and replaces
 * this screen with GuideActivity when the saved version differs from the current version name, or
 * LoginActivity when they match. Disagreeing only finishes the activity.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.InitApplication;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.utils.Tools;

/**
 * 隐私协议
 */
public class PrivacyAgreementActivity extends BaseMvpActivity {

    @BindView(R.id.ll_top) LinearLayout llTop;
    @BindView(R.id.top_divider) View topDivider;
    @BindView(R.id.tv_content) TextView tvContent;
    @BindView(R.id.tv_agree) TextView tvAgree;
    @BindView(R.id.tv_disagree) TextView tvDisagree;
    /**
     * Version string read from preferences at startup; compared with the app's version name on
     * agree to choose the next screen.
     */
    private String mTempVersion = "";

    @Override
    protected void initViewsAndEvents() {
        tvContent.setText(agreeSpan());
        // A transparent highlight stops a colored block from appearing over a span when it is
        // tapped.
        tvContent.setHighlightColor(ContextCompat.getColor(mContext,android.R.color.transparent));
        // Without LinkMovementMethod the ClickableSpans would not receive clicks.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTempVersion = SpHelpUtils.getString("com.taldelia.duanxuntong.apptempversion","");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_privacy_agreement;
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

    @OnClick({R.id.tv_agree, R.id.tv_disagree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agree:
                // Consent is saved before the libraries are initialised and before leaving the
                // screen.
                SpHelpUtils.put("SP_POLICY",true);
                //初始化第三方库
                InitApplication.initTripartiteLibrary();
                // A version differing from the saved one sends the user to GuideActivity; a
                // matching one goes straight to LoginActivity.
                if(!mTempVersion.equals(Tools.getVersionName(mContext))){
                    readyGoThenKill(GuideActivity.class);
                }else {
                    readyGoThenKill(LoginActivity.class);
                }
                break;
            case R.id.tv_disagree:
                finish();
                break;
        }
    }

    private SpannableString agreeSpan() {
        String str = getString(R.string.privacy_agreement_content);
        SpannableString s = new SpannableString(str);
        // Offsets are fixed character indexes into privacy_agreement_content, here the first 86
        // characters, so editing that string means updating every offset in this method; an end
        // past the string's length makes setSpan throw.
        s.setSpan(new StyleSpan(Typeface.BOLD),0,86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Opens the agreement named by ServiceAgreement_Privacy in WebViewActivity.
        ClickableSpan loginPolicySpan = new ClickableSpan(){

            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("payload",getString(R.string.ServiceAgreement_Privacy));
                readyGo(WebViewActivity.class,bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // Covers characters 102 to 107; the next span starts at 109, so character 108 is not
        // clickable.
        s.setSpan(loginPolicySpan,102,108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same as the first span but opens ServiceAgreement_Service, over characters 109 to 114.
        ClickableSpan loginServiceSpan = new ClickableSpan(){

            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("payload",getString(R.string.ServiceAgreement_Service));
                readyGo(WebViewActivity.class,bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        s.setSpan(loginServiceSpan,109,115, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
