/*
 * Draws a pull-to-refresh header for SmartRefreshLayout that steps through a hand animation frame
 * by frame while the user drags, then switches to a looping head animation while refreshing.
 * initView inflates the header layout into this RelativeLayout, gives it a 90dp minimum height and
 * keeps the frame animation drawable. onMoving maps the drag offset to one of fifty hand frames.
 * onStateChanged decides which of the container, head and hand views show, and it starts or stops
 * the loop. The refreshState flag is shared between the Refreshing and RefreshFinish cases, so the
 * loop starts once per refresh and is reset at the end.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.duanxuntong.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 自定义刷新头布局
 */

public class HomeRefreshHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Container of the head and hand images. It is hidden on RefreshFinish and shown again by the
     * next pull or refresh state.
     */
    private LinearLayout llRefresh;

    //方法间结构组件
    private ImageView mIvHead, mIvHand;
    /**
     * Frame animation taken from the head view's background in initView. It is started in the
     * Refreshing state and stopped in RefreshFinish.
     */
    AnimationDrawable animaition;

    //状态标记
    private boolean refreshState = false;

    /**
     * Colour from setPrimaryColors, kept so it can still be applied when the kernel arrives later
     * in onInitialized.
     */
    protected int mBackgroundColor;
    /**
     * Null until onInitialized runs, which is why setPrimaryColors checks it before use.
     */
    protected RefreshKernel mRefreshKernel;

    /**
     * All three constructors end in initView, so a header built from code or from XML gets the
     * same children and height.
     */
    public HomeRefreshHeader(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public HomeRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public HomeRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    //Y最高位移
    int minimumHeight = 0;

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setMinimumHeight(ScreenUtils.dp2px(90));
        // The same 90dp pixel value is kept in a field because onMoving scales its frame
        // thresholds by it, for example 270 px.
        minimumHeight = ScreenUtils.dp2px(90);
        //定义布局参数
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The header fills the width and is centred vertically inside its minimum height.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        //加载头部视图，稍后加到RelativeLayout里
        View headerView = View.inflate(context, R.layout.home_refresh_header, null);

        mIvHead = headerView.findViewById(R.id.iv_head);
        mIvHand = headerView.findViewById(R.id.iv_hand);
        llRefresh = headerView.findViewById(R.id.ll_refresh);

        //给头部指定帧动画
        mIvHead.setBackgroundResource(R.drawable.animation_refresh);
        //用变量接收,方便操作
        animaition = (AnimationDrawable) mIvHead.getBackground();

        // Both images start hidden, and the first pull state reveals the hand. The cast above
        // needs animation_refresh to be an animation list, or construction throws
        // ClassCastException.
        mIvHead.setVisibility(GONE);
        mIvHand.setVisibility(GONE);
        // Added with lp because the view was inflated with no parent, which drops the layout
        // attributes on the layout's own root.
        this.addView(headerView, lp);
    }

    @Override
    public View getView() {
        // SmartRefreshLayout places the view returned here, which is the header itself.
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        //指定为平移，不能null
        return SpinnerStyle.Translate;
    }


    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first colour is used, and an empty call changes nothing. With no kernel yet,
        // the colour is only stored.
        if (colors.length > 0) {
            mBackgroundColor = colors[0];
            if (mRefreshKernel != null) {
                mRefreshKernel.requestDrawBackgroundFor(this, mBackgroundColor);
            }
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        // Kept so that later setPrimaryColors calls can repaint the background at once.
        mRefreshKernel = kernel;
        // requestDrawBackgroundFor must be called when initialized: the colour set before, or the
        // default transparent (0)
        kernel.requestDrawBackgroundFor(this, mBackgroundColor);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, final int height, int maxDragHeight) {
        //下拉
        float temp = (minimumHeight / 89f);
        // temp keeps its fraction, so the frames spread over the whole 90dp at any density. At
        // 270 px, temp is about 3.03 and a step of 2 * temp covers about 6 px.
        if (offset >= 0 * temp && offset <= 2 * temp) {
            // The first matching branch wins at shared bounds, so an offset of exactly 2 * temp
            // shows frame 1 and not frame 2. An offset below zero or above 89 * temp matches no
            // branch, and the frame set last stays. Because 89 * temp equals minimumHeight, the
            // final frame is reached at the full 90dp drag.
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_1));
        } else if (offset >= 2 * temp && offset <= 4 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_2));
        } else if (offset >= 4 * temp && offset <= 6 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_3));
        } else if (offset >= 6 * temp && offset <= 8 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_4));
        } else if (offset >= 8 * temp && offset <= 10 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_5));
        } else if (offset >= 10 * temp && offset <= 12 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_6));
        } else if (offset >= 12 * temp && offset <= 14 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_7));
        } else if (offset >= 14 * temp && offset <= 16 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_8));
        } else if (offset >= 16 * temp && offset <= 18 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_9));
        } else if (offset >= 18 * temp && offset <= 20 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_10));
        } else if (offset >= 20 * temp && offset <= 22 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_11));
        } else if (offset >= 22 * temp && offset <= 24 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_12));
        } else if (offset >= 24 * temp && offset <= 26 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_13));
        } else if (offset >= 26 * temp && offset <= 28 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_14));
        } else if (offset >= 28 * temp && offset <= 30 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_15));
        } else if (offset >= 30 * temp && offset <= 32 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_16));
        } else if (offset >= 32 * temp && offset <= 34 * temp) {
            // Worked example at 270 px: an offset of 100 divided by a temp of about 3.03 gives
            // about 33. That value falls between 32 and 34, so frame 17 is shown.
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_17));
        } else if (offset >= 34 * temp && offset <= 36 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_18));
        } else if (offset >= 36 * temp && offset <= 38 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_19));
        } else if (offset >= 38 * temp && offset <= 40 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_20));
        } else if (offset >= 40 * temp && offset <= 42 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_21));
        } else if (offset >= 42 * temp && offset <= 44 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_22));
        } else if (offset >= 44 * temp && offset <= 46 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_23));
        } else if (offset >= 46 * temp && offset <= 48 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_24));
        } else if (offset >= 48 * temp && offset <= 50 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_25));
        } else if (offset >= 50 * temp && offset <= 54 * temp) {
            // This step spans 4 units instead of 2, so frame 26 is held for twice the drag
            // distance of its neighbours.
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_26));
        } else if (offset >= 54 * temp && offset <= 56 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_27));
        } else if (offset >= 56 * temp && offset <= 58 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_28));
        } else if (offset >= 58 * temp && offset <= 60 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_29));
        } else if (offset >= 60 * temp && offset <= 62 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_30));
        } else if (offset >= 62 * temp && offset <= 64 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_31));
        } else if (offset >= 64 * temp && offset <= 66 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_32));
        } else if (offset >= 66 * temp && offset <= 68 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_33));
        } else if (offset >= 68 * temp && offset <= 70 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_34));
        } else if (offset >= 70 * temp && offset <= 72 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_35));
        } else if (offset >= 72 * temp && offset <= 73 * temp) {
            // From here most steps are one unit wide, so the last frames change after about 3 px
            // of drag each at 270 px.
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_36));
        } else if (offset >= 73 * temp && offset <= 74 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_37));
        } else if (offset >= 74 * temp && offset <= 76 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_38));
        } else if (offset >= 76 * temp && offset <= 77 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_39));
        } else if (offset >= 77 * temp && offset <= 78 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_40));
        } else if (offset >= 78 * temp && offset <= 79 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_41));
        } else if (offset >= 79 * temp && offset <= 80 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_42));
        } else if (offset >= 80 * temp && offset <= 81 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_43));
        } else if (offset >= 81 * temp && offset <= 82 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_44));
        } else if (offset >= 82 * temp && offset <= 83 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_45));
        } else if (offset >= 83 * temp && offset <= 84 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_46));
        } else if (offset >= 84 * temp && offset <= 85 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_47));
        } else if (offset >= 85 * temp && offset <= 87 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_48));
        } else if (offset >= 87 * temp && offset <= 88 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_49));
        } else if (offset >= 88 * temp && offset <= 89 * temp) {
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_50));
        }
        // Each frame change replaces the hand's background with a drawable read again from
        // resources. invalidate then asks for the header to be redrawn after the move.
        invalidate();
    }

    /**
     * Left empty; the refresh animation is started from onStateChanged when the state becomes
     * Refreshing.
     */
    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 200;//延迟200毫秒之后再弹回
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Horizontal drag is turned off for this header.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        // States not listed here, such as ReleaseToRefresh, leave the views as they were. The hand
        // therefore keeps its last frame until Refreshing swaps it for the head.
        switch (newState) {
            // Idle, pulling and cancelled pulls all show the hand, whose frame onMoving picks.
            case None:
            case PullDownToRefresh:
            case PullDownCanceled:
                llRefresh.setVisibility(VISIBLE);
                //控制“头”消失
                mIvHead.setVisibility(GONE);
                //控制“手”出现
                mIvHand.setVisibility(VISIBLE);
                break;
            case Refreshing:
                // The flag turns a repeated Refreshing state into a no-op, so the loop is not
                // restarted mid-play. It is cleared only in RefreshFinish.
                if (refreshState == false) {
                    llRefresh.setVisibility(VISIBLE);
                    mIvHead.setVisibility(VISIBLE);
                    mIvHand.setVisibility(GONE);
                    // setOneShot(false) makes the frame list loop until it is stopped in
                    // RefreshFinish.
                    animaition.start();
                    animaition.setOneShot(false);
                    refreshState = true;
                }
                break;
            // Everything is hidden here, so the container shows again only when a later state
            // lists it as visible.
            case RefreshFinish:
                //控制“头”"手"消失
                mIvHead.setVisibility(GONE);
                mIvHand.setVisibility(GONE);
                llRefresh.setVisibility(GONE);
                //首先停止动画
                mIvHead.clearAnimation();
                //结束刷新让标记复位
                animaition.stop();
                // Resetting the flag lets the next Refreshing state start the loop again.
                refreshState = false;
                break;
        }
    }

}
