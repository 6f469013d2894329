/*
 * A bottom popup with a month calendar that reports the user's choice to a
 * CalendarUtil.CalendarListener. onCreate opens on the given calendarSelect, or on today when it
 * is null, and wires the reset, cancel, previous and next controls. Month paging is handed to the
 * listener, which receives the first day of the target month as a millisecond timestamp. Dates
 * after today are reported as intercepted. Selecting a date dismisses the popup after a short
 * delay and passes the listener the last reported year, the last out-of-range date and the
 * selected date.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lxj.xpopup.core.BottomPopupView;
import com.taldelia.baselib.ui.calendar.CalendarUtil;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.duanxuntong.R;

import java.util.Date;

public class CalendarPopup extends BottomPopupView
        implements CalendarView.OnYearChangeListener,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener {
    private TextView tvDate, tvReset, tvCancel;
    private FrameLayout flPrevious, flNext;
    private CalendarView calendarView;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * The date to open on; null means today.
     */
    private Calendar calendarSelect;
    private Context mContext;
    private CalendarUtil.CalendarListener calendarListener;
    /**
     * The last date passed to onCalendarOutOfRange, handed to the listener on selection. It is
     * null until that callback fires.
     */
    private Calendar calendarRange;
    private Calendar calendar;
    /**
     * The year from the most recent onYearChange. It stays 0 if no year change is reported before
     * a selection.
     */
    private int year;

    public CalendarPopup(@NonNull Context context, Calendar calendarSelect, CalendarUtil.CalendarListener calendarListener) {
        super(context);
        mContext = context;
        this.calendarSelect = calendarSelect;
        this.calendarListener = calendarListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvDate = findViewById(R.id.tv_date);
        tvReset = findViewById(R.id.tv_reset);
        flPrevious = findViewById(R.id.fl_previous);
        flNext = findViewById(R.id.fl_next);
        calendarView = findViewById(R.id.calendarView);
        tvCancel = findViewById(R.id.tv_cancel);
        tvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    calendarListener.reset();
                }
                dismiss();
            }
        });
        //上一页
        flPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    // Builds a "year-month-01 00:00:00" string for the month before the shown one,
                    // e.g. with currentMonth 5 it names month 4. The listener receives the
                    // calendar view and does the paging.
                    String dateTime = currentYear + "-" + (currentMonth -1) + "-01 00:00:00";
                    calendarListener.previou(calendarView, DateUtils.dateTimeToTimeMillisStamp(dateTime), null);
                }
            }
        });
        //下一页
        flNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops paging past the calendar's current month. In the current year, a target
                // month later than the current one returns early, e.g. showing month 6 while the
                // current month is 6.
                if (currentYear == calendarView.getCurYear() && currentMonth + 1 > calendarView.getCurMonth()) {
                    return;
                } else if (currentYear == calendarView.getCurYear() && currentMonth + 1 == calendarView.getCurMonth()) {
                }
                if (calendarListener != null) {
                    // The same string format as the previous-page handler, for the month after the
                    // shown one.
                    String dateTime = currentYear + "-" + (currentMonth + 1) + "-01 00:00:00";
                    calendarListener.nextPage(calendarView, DateUtils.dateTimeToTimeMillisStamp(dateTime), null);
                }
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (calendarSelect == null) {
            final java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(new Date());
            currentYear = calendar.get(java.util.Calendar.YEAR);
            // java.util.Calendar counts months from 0, so one is added to match the 1-based months
            // used by the calendar view.
            currentMonth = calendar.get(java.util.Calendar.MONTH) + 1;
            currentDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        } else {
            currentYear = calendarSelect.getYear();
            currentMonth = calendarSelect.getMonth();
            currentDay = calendarSelect.getDay();
        }
        calendarView.scrollToCalendar(currentYear, currentMonth, currentDay);
        // The header shows the year and a two-digit month, e.g. month 3 reads ".03" after the
        // year.
        tvDate.setText(currentYear + "." + (currentMonth < 10 ? ("0" + currentMonth) : currentMonth)
        );
        calendar = calendarView.getSelectedCalendar();
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_calendar;
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        if (calendar == null) {
            return false;
        } else {
            // Compares dates as integers. This depends on calendar.toString() giving the digits in
            // the same year-month-day order as today's date with its dashes removed, so that any
            // later day gives a larger number and is intercepted.
            int day = Integer.parseInt(calendar.toString());
            int today = Integer.parseInt(DateUtils.todayYyyyMmDd().replace("-", ""));
            return day > today;
        }
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        calendarRange = calendar;

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Waits 100 ms before dismissing and reporting. The intercept check runs again so that a
        // date after today is not passed to the listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (calendarListener != null) {
                    if (onCalendarIntercept(calendar)) {

                    } else {
                        calendarListener.ok(year, calendarRange, calendar, isClick);
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Tracks the visible month so the header and the paging buttons follow swipes as well.
        currentYear = year;
        currentMonth = month;
        tvDate.setText(currentYear + "." + (currentMonth < 10 ? ("0" + currentMonth) : currentMonth));
    }

    @Override
    public void onYearChange(int year) {
        this.year = year;

    }
}
