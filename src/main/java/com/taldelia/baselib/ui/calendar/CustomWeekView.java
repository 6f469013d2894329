/*
 * Draws each day of a calendar week row for the calendar library, centring the day number in its
 * cell at the shared text baseline. onPreviewHook sets the circle radius and makes the scheme
 * paint outline-only before any cell is drawn. A selected day gets a circle in the selected paint,
 * and a marked day gets an outlined circle of the same radius.
 */
package com.taldelia.baselib.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class CustomWeekView extends WeekView {

    private int selectedRadius;

    public CustomWeekView(Context context) {
        super(context);
        // Puts the view on a software layer, using the selected-day paint for that layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
    }

    @Override
    protected void onPreviewHook() {
        // The radius is two fifths of the cell's shorter side, so the circle fits inside the cell:
        // a 100 by 80 cell gives 80 * 2 / 5 = 32.
        selectedRadius = Math.min(mItemHeight, mItemWidth) * 2 / 5;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        // The circle's centre y is half the item height with no row offset, because a week view
        // draws a single row.
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, selectedRadius, mSelectedPaint);
        // Returning false tells the library not to draw the scheme outline on top of the selection
        // circle.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, selectedRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float top = mTextBaseLine;
        // A selected day uses the selection text paint; the scheme and plain branches pick the
        // same paints, by today, current month or other month.
        if(isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);
        }else if(hasScheme){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
