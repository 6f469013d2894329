package com.haibin.calendarview;

import android.content.Context;

/**
 * Stand-in for CalendarView (com.haibin.calendarview): a view showing the weeks of one month as a
 * grid of 7 columns; its height is its number of week rows times the item height.
 */
public abstract class BaseMonthView extends BaseView {

    int mLineCount;

    public BaseMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mCalendarView == null ? 0 : mLineCount * mCalendarView.getItemHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    /** Days outside the shown month are not shown, and cannot be tapped, in the only-current mode. */
    boolean isShown(Calendar calendar) {
        return calendar.isCurrentMonth() || !mCalendarView.isOnlyCurrentMode();
    }

    @Override
    Calendar calendarAt(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        int index = row * 7 + column;
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= 7 || index >= mItems.size()) {
            return null;
        }
        Calendar calendar = mItems.get(index);
        return isShown(calendar) ? calendar : null;
    }
}
