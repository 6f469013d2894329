/*
 * Disables ViewPager's swipe handling by never intercepting or consuming touches; setCurrentItem
 * still changes pages.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that cannot be swiped: pages change only from code (tabs and buttons).
 */
public class FixedViewPage extends ViewPager {

    public FixedViewPage(Context context) {
        super(context);
    }

    public FixedViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go straight to the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here too stops the pager from dragging on touches that reach it
        // directly, such as on an empty area of a page.
        return false;
    }
}
