/*
 * Bottom tip bar that slides in when show is called and slides away either when the
 * CommonCountDownTimer reports finish or when the revoke text is tapped. A revoke tap cancels the
 * timer, starts the hide animation and hands the stored channelId to the listener;
 * onTipsViewDisappear comes only when the slide-out animation ends, so on that path clickedRevoke
 * is reported first. Callers fill in text, icon and channelId before show; otherwise the views
 * keep what the layout defines.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.utils.Tools;

public class HideTipsView extends RelativeLayout {

    private RelativeLayout rlRoot;
    private ImageView ivIcon;
    private TextView tvContentTips;
    private TextView tvContent;
    private TextView tvRevoke;
    private OnHideTipsOperateListener listener;

    /**
     * Kept for loading the slide-in and slide-out animations in show and hide.
     */
    private Context context;

    private CommonCountDownTimer timer;

    private long channelId;//撤回的时候要用到


    public HideTipsView(Context context) {
        this(context, null);
    }

    public HideTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(getContext(), R.layout.layout_bottom_hide_tips, this);

        rlRoot = findViewById(R.id.rl_root);
        ivIcon = findViewById(R.id.iv_icon);
        tvContentTips = findViewById(R.id.tv_content_tips);
        tvContent = findViewById(R.id.tv_content);
        tvRevoke = findViewById(R.id.tv_revoke);
        // The handler reads timer at click time, after the constructor below has assigned it.
        tvRevoke.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isFastClick()) {
                    // Cancelled first so the timer's onFinish, which also calls hide, does not
                    // follow this hide.
                    timer.cancel();
                    hide();
                    if (listener != null) {
                        listener.clickedRevoke(channelId);
                    }
                }
            }
        });
        // Values 4000 and 1000 are passed to the timer; onTick is empty and onFinish hides the
        // bar, which is how the bar leaves when revoke is not tapped.
        timer = new CommonCountDownTimer(4000, 1000, new CommonCountDownTimer.Callback() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (rlRoot != null)
                    hide();
            }
        });
    }


    public interface OnHideTipsOperateListener {

        /**
         * 视图消失时调用
         */
        void onTipsViewDisappear();

        /**
         * 点击了撤回
         *
         * @param channelId 撤回用这个参数
         */
        void clickedRevoke(long channelId);
    }


    /**
     * 频道id，撤回会用到
     *
     * @param channelId 频道Id
     */
    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * 设置内容文字
     *
     * @param txt 内容文字
     */
    public void setContent(String txt) {
        tvContent.setText(txt);
    }

    /**
     * 设置提示语
     *
     * @param txt 提示语
     */
    public void setContentTips(String txt) {
        tvContentTips.setText(txt);
    }

    /**
     * 引用资源文件
     *
     * @param selectorId 资源文件Id
     */
    public void setIconRecource(int selectorId) {
        ivIcon.setImageResource(selectorId);
    }

    /**
     * Null is allowed; every listener call checks for it first.
     */
    public void setOnHideTipsOperateListener(OnHideTipsOperateListener listener) {
        this.listener = listener;
    }

    /**
     * The animation starts before the view turns visible, and timer.start begins the auto-hide
     * countdown from this call.
     */
    public void show() {
        Animation ani = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        rlRoot.startAnimation(ani);
        rlRoot.setVisibility(VISIBLE);
        timer.start();
    }


    /**
     * Does not touch the timer; callers that hide early must cancel it themselves, as the revoke
     * handler does.
     */
    public void hide() {
        Animation ani = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only at animation end, so the slide-out stays visible while it
                // plays.
                rlRoot.setVisibility(GONE);
                if (listener != null) {
                    listener.onTipsViewDisappear();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlRoot.startAnimation(ani);
    }


}
