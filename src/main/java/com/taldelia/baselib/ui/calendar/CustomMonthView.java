/*
 * Draws each day cell of a month page for the third-party calendar view: a filled circle behind
 * the selected day, a small dot near the bottom of days with a scheme, and the day number in a
 * paint chosen by state. onPreviewHook sizes the circle before cells are drawn, and the scheme dot
 * is scaled from the same radius. Days for which onCalendarIntercept returns true get no selection
 * circle and their own text paint.
 */
package com.taldelia.baselib.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {

    private int selectedRadius;
    /**
     * Text paint for intercepted days, set up once in the constructor with a fixed color and a 14
     * dip size.
     */
    private Paint mFutureTimePaint = new Paint();

    /**
     * mFutureTimePaint 的字号大小（dp）
     */
    private int FUTURE_TIME_TEXT_SIZE = 14;

    public CustomMonthView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mFutureTimePaint.setAntiAlias(true);
        mFutureTimePaint.setTextAlign(Paint.Align.CENTER);
        mFutureTimePaint.setColor(0x99999999);
        mFutureTimePaint.setFakeBoldText(true);
        mFutureTimePaint.setTextSize(CalendarUtil.dipToPx(context,FUTURE_TIME_TEXT_SIZE));
    }

    /**
     * 绘制前调用，初始化选中圆半径和标记画笔
     */
    @Override
    protected void onPreviewHook() {

        // Two fifths of the smaller cell side in integer math, e.g. a 60 by 48 cell gives 48 * 2 /
        // 5 = 19.
        selectedRadius=Math.min(mItemHeight, mItemWidth)*2/5;

        mSchemePaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * 绘制选中的日子
     *
     * @param canvas       canvas
     * @param calendar     日历日历calendar
     * @param x            日历Card x起点坐标
     * @param y            日历Card y起点坐标
     * @param hasScheme    是否是标记的日期
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        // Only days that aren't intercepted get the circle, centred in the cell, and return false;
        // intercepted days draw nothing and return true.
        if(!onCalendarIntercept(calendar)){
            int cx = x + mItemWidth / 2;
            int cy = y + mItemHeight / 2;
            canvas.drawCircle(cx, cy, selectedRadius, mSelectedPaint);

            return false;
        }

        return true;

    }

    /**
     * 绘制标记的标记
     *  @param canvas     canvas
     * @param x  日历Card x起点坐标
     * @param y  日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx_inside = x + mItemWidth / 2;
        // The dot sits centred horizontally, 3 dip above the cell's bottom edge, with a sixth of
        // selectedRadius as its radius, about 3.2 px for 19.
        int cy_inside = y + mItemHeight-CalendarUtil.dipToPx(getContext(),3);

        canvas.drawCircle(cx_inside, cy_inside, selectedRadius/6f,mSelectedPaint );
    }

    /**
     * 绘制日历文本，被拦截的日期使用 mFutureTimePaint
     * @param canvas          canvas
     * @param calendar        日历日历calendar
     * @param x               日历Card x起点坐标
     * @param y               日历Card y起点坐标
     * @param hasScheme       是否是标记的日期
     * @param isSelected      是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;

        final float textBaseY = y + mTextBaseLine;
        // Selected days that aren't intercepted use the select paint, and scheme days pick the
        // current day, current month or other month paint. All remaining days use
        // mOtherMonthTextPaint, or mFutureTimePaint when intercepted.
        if(isSelected &&(!onCalendarIntercept(calendar))){
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    textBaseY,
                    mSelectTextPaint);
        }else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseY,  onCalendarIntercept(calendar) ? mFutureTimePaint : mOtherMonthTextPaint);
        }
    }

}
