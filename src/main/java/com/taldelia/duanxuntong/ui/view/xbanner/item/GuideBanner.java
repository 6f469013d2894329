package com.taldelia.duanxuntong.ui.view.xbanner.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.ui.view.xbanner.model.GuideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide banner: a ViewPager of GuideModel pages (the text image over the picture) with dot
 * indicators at the bottom. startScroll() moves to the next page every few seconds and wraps
 * back to the first.
 */
public class GuideBanner extends FrameLayout {

    //自动翻页间隔
    private static final long SCROLL_PERIOD = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<GuideModel> source = new ArrayList<>();
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (source.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % source.size());
            }
            postDelayed(this, SCROLL_PERIOD);
        }
    };

    public GuideBanner(Context context) {
        this(context, null);
    }

    public GuideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicatorLayout, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public GuideBanner setSource(List<GuideModel> list) {
        source.clear();
        source.addAll(list);
        viewPager.setAdapter(new GuidePagerAdapter());
        buildIndicators();
        updateIndicators(viewPager.getCurrentItem());
        return this;
    }

    /**
     * 开始自动翻页
     */
    public void startScroll() {
        autoScroll = true;
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, SCROLL_PERIOD);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        int size = dp2px(6);
        for (int i = 0; i < source.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp2px(4);
            params.rightMargin = dp2px(4);
            indicatorLayout.addView(dot, params);
        }
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.brand_color : R.color.text_color_unselected));
            indicatorLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return source.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // A page: the text image on top, the picture filling the rest below it.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GuideModel model = source.get(position);
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView ivText = new ImageView(container.getContext());
            ivText.setAdjustViewBounds(true);
            ivText.setImageResource(model.getTextDrawableRes());
            page.addView(ivText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView ivPic = new ImageView(container.getContext());
            ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivPic.setImageResource(model.getPicDrawableRes());
            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            picParams.topMargin = dp2px(16);
            picParams.bottomMargin = dp2px(20);
            page.addView(ivPic, picParams);

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
