/*
 * Pull-to-refresh header for the SmartRefreshLayout library: while the user drags, onMoving swaps
 * the hand image through numbered frames by pull distance, and once refreshing the hand gives way
 * to a looping frame animation on the head image. onStateChanged flips between those two images
 * and the container around them, and refreshState makes the loop start once per refresh until the
 * finish state resets it. The refresh kernel arrives in onInitialized and is then used to paint
 * the background colour that setPrimaryColors may have stored earlier. initView runs in every
 * constructor before any callback can arrive, and every callback relies on the views it finds.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.duanxuntong.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class DIYHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Null until onInitialized runs; setPrimaryColors checks it, so colours passed before that are
     * only stored.
     */
    protected RefreshKernel mRefreshKernel;
    /**
     * Last primary colour, kept so onInitialized can paint it once the kernel exists; it keeps the
     * int default if setPrimaryColors never ran or got an empty array.
     */
    protected int mBackgroundColor;
    /**
     * Carries the looping refresh animation as its background and is visible only in the
     * Refreshing state.
     */
    private ImageView mIvHead;
    /**
     * Shows one pull frame at a time, set by onMoving; visible in None and the pull states.
     */
    private ImageView mIvHand;


    /**
     * Frame animation taken from mIvHead's background in initView; started on Refreshing and
     * stopped on RefreshFinish.
     */
    AnimationDrawable animaition;
    /**
     * Container of both images; hidden on RefreshFinish and shown again by the next pull or
     * Refreshing state.
     */
    private LinearLayout llRefresh;

    /**
     * Pixel copy of the minimum height, set in initView; onMoving divides it into 89 steps to
     * choose frames.
     */
    int minimumHeight=0;

    /**
     * Every constructor hands its arguments to initView, so headers built in code and from XML get
     * the same children.
     */
    public DIYHeader(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public DIYHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public DIYHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);

    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The view's minimum height and the field take the same ScreenUtils.dp2px(90) result, so
        // the frame steps in onMoving span exactly the height the header asks for.
        setMinimumHeight(ScreenUtils.dp2px(90));
        minimumHeight=ScreenUtils.dp2px(90);

        // Full width, content height, centred both ways, so the inflated block stays in the middle
        // of the header however tall the pull makes it.
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);

        // Inflated with a null parent, so the layout's own root parameters are dropped and lp
        // decides placement when the view is added below.
        View inflate = View.inflate(context, R.layout.refresh_header, null);
        mIvHead = inflate.findViewById(R.id.iv_head);
        mIvHand = inflate.findViewById(R.id.iv_hand);
        llRefresh = inflate.findViewById(R.id.ll_refresh);
        // The drawable must be an animation-list, since the next line casts the background to
        // AnimationDrawable and any other drawable type would throw ClassCastException.
        mIvHead.setBackgroundResource(R.drawable.animation_refresh);
        animaition = (AnimationDrawable) mIvHead.getBackground();
        // Both images start hidden; onStateChanged shows the right one once the layout reports a
        // state.
        mIvHead.setVisibility(View.GONE);
        mIvHand.setVisibility(View.GONE);

        addView(inflate, lp);

    }

    @Override
    @NonNull
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }


    /**
     * An empty array leaves everything unchanged; otherwise only the first colour is used and the
     * rest are ignored.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        //获取主题色
        if (colors.length > 0) {
            if (mRefreshKernel != null) {
                // The assignment inside the call also stores the colour, so a later onInitialized
                // repaints with the same value.
                mRefreshKernel.requestDrawBackgroundFor(this, mBackgroundColor = colors[0]);
            } else {
                // Before onInitialized there is no kernel to draw with, so the colour is only kept
                // for onInitialized to apply.
                mBackgroundColor = colors[0];
            }
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        //初始化
        mRefreshKernel = kernel;
        // Applies whatever setPrimaryColors stored before the kernel existed, or the field's
        // default if no colour was given.
        mRefreshKernel.requestDrawBackgroundFor(this, mBackgroundColor);

    }


    /**
     * Empty: the change to the head animation happens in onStateChanged on Refreshing, not at
     * release.
     */
    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        //释放动画开始时被触发

    }

    /**
     * Maps the pull offset to one of 50 hand frames. Ranges share their end points, so an offset
     * on a boundary takes the earlier frame, because the first matching branch wins. A negative
     * offset, or one above 89*tmp, matches nothing and keeps the last frame set. tmp keeps its
     * fraction: 270px gives about 3.03, so the frames spread over the whole minimumHeight.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

        /**
         * 拖动：按下拉距离切换手势帧
         */

        float  tmp=minimumHeight/89f;
        // Example with tmp about 3.03: offset 7 is above 2*tmp (6.07), so the first branch fails,
        // and it is below 4*tmp (12.13), so refresh1_2 is shown.
        if (offset>=0*tmp&&offset<=2*tmp){
            // Each matching branch loads its drawable from resources again on every onMoving call
            // that lands in that range.
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_1));
        }else if (offset>=2*tmp&&offset<=4*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_2));
        }
        else if (offset>=4*tmp&&offset<=6*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_3));
        }
        else if (offset>=6*tmp&&offset<=8*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_4));
        }
        else if (offset>=8*tmp&&offset<=10*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_5));
        }
        else if (offset>=10*tmp&&offset<=12*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_6));
        }
        else if (offset>=12*tmp&&offset<=14*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_7));
        }
        else if (offset>=14*tmp&&offset<=16*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_8));
        }
        else if (offset>=16*tmp&&offset<=18*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_9));
        }
        else if (offset>=18*tmp&&offset<=20*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_10));
        } else if (offset>=20*tmp&&offset<=22*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_11));
        }
        else if (offset>=22*tmp&&offset<=24*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_12));
        }else if (offset>=24*tmp&&offset<=26*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_13));
        }else if (offset>=26*tmp&&offset<=28*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_14));
        }else if (offset>=28*tmp&&offset<=30*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_15));
        }else if (offset>=30*tmp&&offset<=32*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_16));
        }
        else if (offset>=32*tmp&&offset<=34*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_17));
        }
        else if (offset>=34*tmp&&offset<=36*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_18));
        }
        else if (offset>=36*tmp&&offset<=38*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_19));
        }

        else if (offset>=38*tmp&&offset<=40*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_20));
        }
        else if (offset>=40*tmp&&offset<=42*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_21));
        }
        else if (offset>=42*tmp&&offset<=44*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_22));
        }
        else if (offset>=44*tmp&&offset<=46*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_23));
        }
        else if (offset>=46*tmp&&offset<=48*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_24));
        }
        else if (offset>=48*tmp&&offset<=50*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_25));
        }
        else if (offset>=50*tmp&&offset<=54*tmp){
            // This step spans four units (50 to 54) while its neighbours span two, so refresh1_26
            // stays up over a longer stretch of the pull.
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_26));
        }

        else if (offset>=54*tmp&&offset<=56*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_27));
        }
        else if (offset>=56*tmp&&offset<=58*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_28));
        }
        else if (offset>=58*tmp&&offset<=60*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_29));
        }
        else if (offset>=60*tmp&&offset<=62*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_30));
        }

        else if (offset>=62*tmp&&offset<=64*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_31));
        }

        else if (offset>=64*tmp&&offset<=66*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_32));
        }

        else if (offset>=66*tmp&&offset<=68*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_33));
        }

        else if (offset>=68*tmp&&offset<=70*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_34));
        }
        else if (offset>=70*tmp&&offset<=72*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_35));
        }
        else if (offset>=72*tmp&&offset<=73*tmp){
            // From here most steps narrow to one unit, so frames change faster near full height;
            // only refresh1_38 and refresh1_48 still span two.
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_36));
        }
        else if (offset>=73*tmp&&offset<=74*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_37));
        }
        else if (offset>=74*tmp&&offset<=76*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_38));
        }

        else if (offset>=76*tmp&&offset<=77*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_39));
        }
        else if (offset>=77*tmp&&offset<=78*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_40));
        }
        else if (offset>=78*tmp&&offset<=79*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_41));
        }

        else if (offset>=79*tmp&&offset<=80*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_42));
        }
        else if (offset>=80*tmp&&offset<=81*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_43));
        }
        else if (offset>=81*tmp&&offset<=82*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_44));
        }
        else if (offset>=82*tmp&&offset<=83*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_45));
        }
        else if (offset>=83*tmp&&offset<=84*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_46));
        }
        else if (offset>=84*tmp&&offset<=85*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_47));
        }
        else if (offset>=85*tmp&&offset<=87*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_48));
        }
        else if (offset>=87*tmp&&offset<=88*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_49));
        }
        else if (offset>=88*tmp&&offset<=89*tmp){
            mIvHand.setBackground(getResources().getDrawable(R.drawable.refresh1_50));
        }

        // Runs even when no branch matched, so an out-of-range offset just redraws the frame
        // already set.
        invalidate();

    }

    /**
     * Empty: the looping animation is started from onStateChanged when the state becomes
     * Refreshing.
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        //开始刷新


    }

    /**
     * The same 200 is returned whether or not the refresh succeeded.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        //完成刷新，返回延迟多久关闭
        return 200;//延迟200毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;//是否支持水平拖动
    }

    /**
     * Does nothing; horizontal offsets from the layout are not used by this header.
     */
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    /**
     * True from the first Refreshing state until RefreshFinish; it stops repeated Refreshing
     * notices from restarting the animation or resetting visibility.
     */
    private boolean refreshState=false;
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        //根据状态改变做出相应
        switch (newState) {
            // None and both pull states share one branch that shows the hand frames and hides the
            // head animation; states with no case here leave the views as they are.
            case None:
            case PullDownToRefresh://下拉刷新
            case PullDownCanceled://取消下拉刷新

                llRefresh.setVisibility(View.VISIBLE);
                mIvHead.setVisibility(View.GONE);
                mIvHand.setVisibility(View.VISIBLE);
                break;
            case Refreshing://刷新中
                // First Refreshing after a finish: swap the hand for the head, then start the
                // frame loop.
                if (refreshState==false){
                    llRefresh.setVisibility(View.VISIBLE);
                    mIvHead.setVisibility(View.VISIBLE);
                    mIvHand.setVisibility(View.GONE);
                    animaition.start();
                    // Turns looping on, so the animation repeats until RefreshFinish stops it.
                    animaition.setOneShot(false);
                    refreshState=true;
                }

                break;
            case RefreshFinish://刷新完成
                // Hides every view and stops the loop, then clears refreshState so the next
                // refresh can start it again.
                mIvHead.setVisibility(View.GONE);
                mIvHand.setVisibility(View.GONE);
                llRefresh.setVisibility(View.GONE);
                mIvHead.clearAnimation();
                animaition.stop();
                refreshState=false;

                break;
        }
    }
}
