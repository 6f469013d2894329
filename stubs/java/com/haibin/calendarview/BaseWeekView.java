package com.haibin.calendarview;

import android.content.Context;

/**
 * Stand-in for CalendarView (com.haibin.calendarview): a view showing the seven days of one week
 * in a single row of the item height.
 */
public abstract class BaseWeekView extends BaseView {

    public BaseWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mCalendarView == null ? 0 : mCalendarView.getItemHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    Calendar calendarAt(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / mItemWidth);
        if (x < getPaddingLeft() || column >= 7 || column >= mItems.size()) {
            return null;
        }
        return mItems.get(column);
    }
}
