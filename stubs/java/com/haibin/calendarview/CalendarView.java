package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for CalendarView (com.haibin.calendarview): a week-day bar over one month of day cells.
 * The cells are drawn by the MonthView whose class the layout names in app:month_view (a default
 * one when none), with the day text colours of app:current_month_text_color and
 * app:other_month_text_color when the layout sets them. A tap on a day selects it and calls OnCalendarSelectListener.onCalendarSelect
 * (calendar, true), unless OnCalendarInterceptListener.onCalendarIntercept blocks the day, when
 * onCalendarInterceptClick is called instead; a day outside 1971-2055 calls onCalendarOutOfRange.
 * The shown month changes with scrollToCalendar, scrollToPre, scrollToNext and taps on days of the
 * neighbouring months, each change calling OnMonthChangeListener (and OnYearChangeListener when
 * the year changes). getCurYear/getCurMonth are today's year and month. Until a day is chosen
 * today is selected.
 */
public class CalendarView extends FrameLayout {

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private static final int MODE_ALL = 0;
    private static final int MODE_ONLY_CURRENT = 1;
    private static final int MODE_FIX = 2;

    private final LinearLayout weekBar;
    private final BaseMonthView monthView;

    private int showYear;
    private int showMonth;
    private Calendar selectedCalendar;
    private final Map<String, Calendar> schemeDates = new HashMap<>();
    private int monthViewShowMode = MODE_ALL;
    /** First day of the week, as java.util.Calendar.SUNDAY / MONDAY / SATURDAY. */
    private int weekStart = java.util.Calendar.SUNDAY;
    private int itemHeight;

    private OnCalendarSelectListener calendarSelectListener;
    private OnCalendarInterceptListener calendarInterceptListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());

        monthView = createMonthView(readStringAttr(attrs, "month_view"));
        monthView.mCalendarView = this;
        readColorAttr(attrs, "current_month_text_color", monthView.mCurMonthTextPaint);
        readColorAttr(attrs, "other_month_text_color", monthView.mOtherMonthTextPaint);

        weekBar = new LinearLayout(context);
        weekBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            day.setTextColor(0xFF333333);
            weekBar.addView(day, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateWeekBar();

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(weekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())));
        column.addView(monthView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        java.util.Calendar now = java.util.Calendar.getInstance();
        selectedCalendar = newCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        showMonth(selectedCalendar.getYear(), selectedCalendar.getMonth());
    }

    /** An attribute of this view's declare-styleable, found by name (the app's R is not known here); null when absent. */
    private TypedArray obtainAttr(AttributeSet attrs, String name) {
        int attrId = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || attrId == 0) {
            return null;
        }
        return getContext().obtainStyledAttributes(attrs, new int[]{attrId});
    }

    private String readStringAttr(AttributeSet attrs, String name) {
        TypedArray array = obtainAttr(attrs, name);
        if (array == null) {
            return null;
        }
        String value = array.getString(0);
        array.recycle();
        return value;
    }

    /** Puts the colour attribute on the paint when the layout sets it. */
    private void readColorAttr(AttributeSet attrs, String name, Paint paint) {
        TypedArray array = obtainAttr(attrs, name);
        if (array == null) {
            return;
        }
        paint.setColor(array.getColor(0, paint.getColor()));
        array.recycle();
    }

    private BaseMonthView createMonthView(String className) {
        if (className == null || className.isEmpty()) {
            return new DefaultMonthView(getContext());
        }
        try {
            return (BaseMonthView) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("app:month_view " + className + " cannot be created", e);
        }
    }

    // ---- state read by the day views ----

    int getItemHeight() {
        return itemHeight;
    }

    boolean isOnlyCurrentMode() {
        return monthViewShowMode == MODE_ONLY_CURRENT;
    }

    boolean hasScheme(Calendar calendar) {
        return schemeDates.containsKey(calendar.toString());
    }

    boolean isIntercepted(Calendar calendar) {
        return calendarInterceptListener != null && calendarInterceptListener.onCalendarIntercept(calendar);
    }

    /** A tap on a day cell. */
    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (isIntercepted(calendar)) {
            calendarInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        select(calendar, true);
    }

    // ---- shown month ----

    private void showMonth(int year, int month) {
        showYear = year;
        showMonth = month;
        java.util.Calendar today = java.util.Calendar.getInstance();
        int todayYear = today.get(java.util.Calendar.YEAR);
        int todayMonth = today.get(java.util.Calendar.MONTH) + 1;
        int todayDay = today.get(java.util.Calendar.DAY_OF_MONTH);

        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        int offset = (day.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        int daysInMonth = day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int lines = monthViewShowMode == MODE_ALL ? 6 : (offset + daysInMonth + 6) / 7;
        day.add(java.util.Calendar.DAY_OF_MONTH, -offset);

        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < lines * 7; i++) {
            Calendar calendar = newCalendar(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH));
            calendar.setCurrentMonth(calendar.getYear() == year && calendar.getMonth() == month);
            calendar.setCurrentDay(calendar.getYear() == todayYear && calendar.getMonth() == todayMonth
                    && calendar.getDay() == todayDay);
            items.add(calendar);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.mItems = items;
        monthView.mLineCount = lines;
        monthView.requestLayout();
        monthView.invalidate();
    }

    /** Shows another month and reports the change to the month and year listeners. */
    private void changeMonth(int year, int month) {
        if (year == showYear && month == showMonth) {
            return;
        }
        boolean yearChanged = year != showYear;
        showMonth(year, month);
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (yearChanged && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        changeMonth(calendar.getYear(), calendar.getMonth());
        for (Calendar item : monthView.mItems) {
            if (item.equals(calendar) && item.isCurrentMonth()) {
                calendar = item;
                break;
            }
        }
        selectedCalendar = calendar;
        monthView.invalidate();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private static boolean isInRange(Calendar calendar) {
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    private static Calendar newCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    /** Today's month (1-12). */
    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /** Today's year. */
    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /**
     * Shows the month of that day and selects it, calling onCalendarSelect(calendar, false); a
     * blocked day calls onCalendarInterceptClick(calendar, false) and stays unselected. Days
     * outside 1971-2055 are ignored.
     */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = newCalendar(year, month, day);
        if (!isInRange(calendar)) {
            return;
        }
        changeMonth(year, month);
        for (Calendar item : monthView.mItems) {
            if (item.equals(calendar) && item.isCurrentMonth()) {
                calendar = item;
                break;
            }
        }
        if (isIntercepted(calendar)) {
            calendarInterceptListener.onCalendarInterceptClick(calendar, false);
            return;
        }
        select(calendar, false);
    }

    /** Shows the next month, up to December 2055. */
    public void scrollToNext(boolean smoothScroll) {
        // smoothScroll is ignored in this stub, and the month changes at once, unlike the library,
        // whose month pager animates the change when it is true.
        if (showYear == MAX_YEAR && showMonth == 12) {
            return;
        }
        changeMonth(showMonth == 12 ? showYear + 1 : showYear, showMonth == 12 ? 1 : showMonth + 1);
    }

    /** Shows the previous month, back to January 1971. */
    public void scrollToPre(boolean smoothScroll) {
        // smoothScroll is ignored in this stub, and the month changes at once, unlike the library,
        // whose month pager animates the change when it is true.
        if (showYear == MIN_YEAR && showMonth == 1) {
            return;
        }
        changeMonth(showMonth == 1 ? showYear - 1 : showYear, showMonth == 1 ? 12 : showMonth - 1);
    }

    // ---- modes and looks ----

    /** Six week rows, days of the neighbouring months shown. */
    public void setAllMode() {
        setShowMode(MODE_ALL);
    }

    /** As many week rows as the month needs, days of the neighbouring months shown in them. */
    public void setFixMode() {
        setShowMode(MODE_FIX);
    }

    /** As many week rows as the month needs, only the month's own days shown. */
    public void setOnlyCurrentMode() {
        setShowMode(MODE_ONLY_CURRENT);
    }

    private void setShowMode(int mode) {
        monthViewShowMode = mode;
        showMonth(showYear, showMonth);
    }

    public void setCalendarItemHeight(int calendarItemHeight) {
        itemHeight = calendarItemHeight;
        monthView.requestLayout();
        monthView.invalidate();
    }

    /** Marks the days of the map (keyed by Calendar.toString(), i.e. yyyyMMdd); the month view draws them with onDrawScheme. */
    public void setSchemeDate(Map<String, Calendar> mSchemeDates) {
        schemeDates.clear();
        if (mSchemeDates != null) {
            schemeDates.putAll(mSchemeDates);
        }
        monthView.invalidate();
    }

    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        // selectedLunarTextColor is ignored in this stub, unlike the library, which uses it for
        // the lunar text of the selected day.
        monthView.mSelectedPaint.setColor(selectedThemeColor);
        monthView.mSelectTextPaint.setColor(selectedTextColor);
        monthView.invalidate();
    }

    /** Day text colours; the lunar ones are kept for the signature only (no lunar text is drawn). */
    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        monthView.mCurDayTextPaint.setColor(curDayTextColor);
        monthView.mCurMonthTextPaint.setColor(curMonthTextColor);
        monthView.mOtherMonthTextPaint.setColor(otherMonthTextColor);
        monthView.invalidate();
    }

    /** Background and text colour of the week-day bar. */
    public void setWeeColor(int weekBackground, int weekTextColor) {
        weekBar.setBackgroundColor(weekBackground);
        for (int i = 0; i < weekBar.getChildCount(); i++) {
            ((TextView) weekBar.getChildAt(i)).setTextColor(weekTextColor);
        }
    }

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    public void setWeekStarWithSat() {
        setWeekStart(java.util.Calendar.SATURDAY);
    }

    private void setWeekStart(int start) {
        weekStart = start;
        updateWeekBar();
        showMonth(showYear, showMonth);
    }

    private void updateWeekBar() {
        for (int i = 0; i < 7; i++) {
            ((TextView) weekBar.getChildAt(i)).setText(WEEK_DAYS[(weekStart - 1 + i) % 7]);
        }
    }

    // ---- listeners ----

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        calendarInterceptListener = listener;
        monthView.invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public interface OnCalendarSelectListener {
        /** A day outside the calendar's range was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected; isClick is true when by a tap. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        /** True blocks the day: it cannot be selected and is drawn as blocked. */
        boolean onCalendarIntercept(Calendar calendar);

        /** A blocked day was tapped (isClick true) or scrolled to (false). */
        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
