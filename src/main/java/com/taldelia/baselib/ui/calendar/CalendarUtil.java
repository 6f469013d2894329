/*
 * Collects the look and behavior settings of a date picker dialog through chained setters that
 * each return this. showCalendar then packs every setting into a Bundle and shows a
 * CalendarDialogFragment with it and a CalendarListener. Most settings are Android resource ids
 * for colors, drawables and strings; the rest are sizes, counts, mode names and the date to open
 * on. The theme color is a static field, so it is shared by all instances and the last value
 * written wins, which is also what the no-argument factory passes on. CalendarListener is the
 * callback contract the dialogs use to report page turns, selections and resets.
 */
package com.taldelia.baselib.ui.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.taldelia.baselib.R;

import java.util.ArrayList;

public class CalendarUtil {


    //主题颜色
    private static int themeResIdColor = R.color.calendar_themecolor;
    /**
     * Drawable resource ids for the page arrows, sent as "previousPage" and "nextPage".
     */
    private int previousPage = R.drawable.icon_left;
    private int nextPage = R.drawable.icon_right;
    private int calendarTitleColor = R.color.calender_title;
    private int restColor = R.color.calendar_themecolor;
    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    private int restVisable = View.VISIBLE;
    /**
     * Plain numbers rather than resource ids; their unit is decided by whoever reads the Bundle.
     */
    private int calendarTitleTextSize = 16;
    private int weekTextSize = 14;
    private int weekTextColor = R.color.calendar_week_text_color;
    private int weekBackground = R.color.calendar_week_background;
    private int calendarHeight = 36;//每个日期的高度
    private int calendarPadding = 10;//左右间距
    /**
     * Sent as "minYear"; 2004 unless setMinYear changes it.
     */
    private int minYear = 2004;//最小年份
    private int selectedTextColor = R.color.calendar_white;
    private int selectedThemeColor = R.color.calendar_themecolor;
    /**
     * Mode names are passed through as strings, with no check here that a value is one the
     * receiving fragment understands.
     */
    private String monthViewShowMode = "mode_only_current";
    private String weekStartWith = "sun";
    private String selectMode = "single_mode";
    /**
     * Bounds for range selection, 7 and 28 by default; nothing here checks that the minimum stays
     * at or below the maximum.
     */
    private int minSelectRange = 7;
    private int maxSelectRange = 28;
    private int currentMothTextColor = R.color.calendar_current_month_text_color;
    private int currentDayTextColor = R.color.calendar_themecolor;

    //确定按钮
    private int positvieText = R.string.calendar_positive_text;
    /**
     * With the two fields below and positvieText, styles the confirm button; the text itself is a
     * string resource id.
     */
    private int positvieTextColor = R.color.calendar_white;
    private int positiveTextSize = 16;
    private int positiveTextBackground = R.drawable.shape_calender_ok;

    //取消按钮
    private int negativeText = R.string.calendar_negative_text;
    private int negativeTextColor = R.color.calendar_themecolor;
    private int negativeTextSize = 16;
    private int negativeTextBackground = R.drawable.shape_calender_cancel;

    /**
     * False unless setCanceledOnTouchOutSide(true) is called.
     */
    private boolean canceledOnTouchOutSide;


    /**
     * These three stay null unless set, and null is put into the Bundle as is.
     */
    private String selectYearMonthDay;
    private ArrayList<String> schemeTimeList;
    private String timeType;


    public CalendarUtil() {
    }


    /**
     * Besides writing the shared static color, seeds the selected day, negative text and rest
     * colors with the same id; setters called after construction still override them one by one.
     */
    public CalendarUtil(int themeResIdColor) {
        //默认指定主题颜色属性
        CalendarUtil.themeResIdColor = themeResIdColor;
        selectedThemeColor = themeResIdColor;
        negativeTextColor = themeResIdColor;
        restColor = themeResIdColor;
    }

    //设置主题颜色
    public CalendarUtil setThemeResIdColor(int themeResIdColor) {
        // Only the static field changes, unlike the constructor, so selectedThemeColor,
        // negativeTextColor and restColor keep their values; every other instance that shows
        // afterwards also sends this color.
        CalendarUtil.themeResIdColor = themeResIdColor;
        return this;
    }

    //设置上一页图标
    public CalendarUtil setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
        return this;
    }

    //设置下一页图标
    public CalendarUtil setNextPage(int nextPage) {
        this.nextPage = nextPage;
        return this;
    }


    //设置日历标题字体颜色
    public CalendarUtil setCalendarTitleColor(int calendarTitleColor) {
        this.calendarTitleColor = calendarTitleColor;
        return this;
    }

    //设置日历标题字体大小
    public CalendarUtil setCalendarTitleTextSize(int calendarTitleTextSize) {
        this.calendarTitleTextSize = calendarTitleTextSize;
        return this;
    }

    //设置今字体颜色
    public CalendarUtil setRestColor(int restColor) {
        this.restColor = restColor;
        return this;
    }

    //是否显示今
    public CalendarUtil setRestVisable(int restVisable) {
        this.restVisable = restVisable;
        return this;
    }


    //星期字体大小
    public CalendarUtil setWeekTextSize(int weekTextSize) {
        this.weekTextSize = weekTextSize;
        return this;
    }

    //星期字体颜色
    public CalendarUtil setWeekTextColor(int weekTextColor) {
        this.weekTextColor = weekTextColor;
        return this;
    }

    //星期背景色
    public CalendarUtil setWeekBackground(int weekBackground) {
        this.weekBackground = weekBackground;
        return this;
    }


    //每个日期的高度
    public CalendarUtil setCalendarHeight(int calendarHeight) {
        this.calendarHeight = calendarHeight;
        return this;
    }


    //左右间距
    public CalendarUtil setCalendarPadding(int calendarPadding) {
        this.calendarPadding = calendarPadding;
        return this;
    }


    //设置最小年份
    public CalendarUtil setMinYear(int minYear) {
        // A plain year such as 2004, not a resource id.
        this.minYear = minYear;
        return this;
    }

    //选中日期的文字颜色
    public CalendarUtil setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    //选中日期的背景颜色
    public CalendarUtil setSelectedThemeColor(int selectedThemeColor) {
        this.selectedThemeColor = selectedThemeColor;
        return this;
    }


    /**
     * 设置月视图模式，默认 "mode_only_current"
     */
    public CalendarUtil setMonthViewShowMode(String monthViewShowMode) {
        this.monthViewShowMode = monthViewShowMode;
        return this;
    }

    /**
     * 周起始设置，默认 "sun"
     */
    public CalendarUtil setWeekStartWith(String weekStartWith) {
        this.weekStartWith = weekStartWith;
        return this;
    }


    /**
     * 选择模式设置，默认 "single_mode"
     */
    public CalendarUtil setSelectMode(String selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    //最小跨度
    public CalendarUtil setMinSelectRange(int minSelectRange) {
        this.minSelectRange = minSelectRange;
        return this;
    }

    //最大跨度
    public CalendarUtil setMaxSelectRange(int maxSelectRange) {
        this.maxSelectRange = maxSelectRange;
        return this;
    }


    //当月字体颜色
    public CalendarUtil setCurrentMothTextColor(int currentMothTextColor) {
        this.currentMothTextColor = currentMothTextColor;
        return this;
    }


    //当天字体颜色
    public CalendarUtil setCurrentDayTextColor(int currentDayTextColor) {
        this.currentDayTextColor = currentDayTextColor;
        return this;
    }


    //positive按钮文字
    public CalendarUtil setPositvieText(int positvieText) {
        this.positvieText = positvieText;
        return this;
    }

    //positive按钮颜色
    public CalendarUtil setPositvieTextColor(int positvieTextColor) {
        this.positvieTextColor = positvieTextColor;
        return this;
    }

    //positive按钮字体大小
    public CalendarUtil setPositiveTextSize(int positiveTextSize) {
        this.positiveTextSize = positiveTextSize;
        return this;
    }

    //positive按钮字体背景
    public CalendarUtil setPositiveTextBackground(int positiveTextBackground) {
        this.positiveTextBackground = positiveTextBackground;
        return this;
    }


    //negative按钮文字
    public CalendarUtil setNegativeText(int negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    //negative按钮颜色
    public CalendarUtil setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
        return this;
    }

    //negative按钮字体大小
    public CalendarUtil setNegativeTextSize(int negativeTextSize) {
        this.negativeTextSize = negativeTextSize;
        return this;
    }


    //negative按钮字体背景
    public CalendarUtil setNegativeTextBackground(int negativeTextBackground) {
        this.negativeTextBackground = negativeTextBackground;
        return this;
    }

    //dialog点击外部区域是否消失
    public CalendarUtil setCanceledOnTouchOutSide(boolean canceledOnTouchOutSide) {
        this.canceledOnTouchOutSide = canceledOnTouchOutSide;
        return this;
    }


    //定位该年月日
    public CalendarUtil setSelectYearMonthDay(String selectYearMonthDay) {
        // Expected as year-month-day with a 1-based month, e.g. "2021-3-5", the form
        // CalendarNoRangeDialogFragment splits on dashes.
        this.selectYearMonthDay = selectYearMonthDay;
        return this;
    }


    public CalendarUtil setSchemeTimeList(ArrayList<String> schemeTimeList) {
        // Keeps the given reference; getSchemeTimeList returns that same reference.
        this.schemeTimeList = schemeTimeList;
        return this;
    }

    public CalendarUtil setTimeType(String timeType) {
        this.timeType = timeType;
        return this;
    }


    public ArrayList<String> getSchemeTimeList() {
        return schemeTimeList;
    }

    public static CalendarUtil getCalenDar(int themeResIdColor) {

        // Like the constructor, this writes the static theme color shared by all instances.
        return new CalendarUtil(themeResIdColor);

    }

    public static CalendarUtil getCalenDar() {

        // Passes the current static value back into the constructor, so restColor,
        // negativeTextColor and selectedThemeColor take the last theme color set anywhere rather
        // than the field defaults.
        return new CalendarUtil(themeResIdColor);

    }


    //自定义交互监听接口

    public interface CalendarListener {

        void cancel();

        /**
         * CalendarNoRangeDialogFragment calls this after each selection with the year from its
         * last year change (0 if none), the last out-of-range day (null if none), the picked day
         * and whether a tap caused it.
         */
        void ok(int year, Calendar calendarRange, Calendar calendar, boolean isClick);


        /**
         * time is the first moment of the previous month in milliseconds;
         * CalendarNoRangeDialogFragment passes null for progressDialog and leaves turning the
         * CalendarView's page to the implementer.
         */
        void previou(CalendarView calendarView, long time, MaterialDialog.Builder progressDialog);

        void yearChange(CalendarView calendarView, long time, MaterialDialog.Builder progressDialog, int year,boolean isClick);


        /**
         * CalendarNoRangeDialogFragment calls this when its OK button is pressed.
         */
        void reset();

        /**
         * Like previou, with time set to the start of the following month.
         */
        void nextPage(CalendarView calendarView, long time, MaterialDialog.Builder progressDialog);
    }


    /**
     * Each key name matches the field it carries, so anything reading the arguments must use the
     * same strings; renaming a key here alone leaves the reader with its default.
     */
    public void showCalendar(FragmentManager fragmentManager, CalendarListener calendarListener) {
        CalendarDialogFragment calendarDialogFragment = CalendarDialogFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("themeResIdColor", themeResIdColor);

        bundle.putInt("previousPage", previousPage);
        bundle.putInt("nextPage", nextPage);
        bundle.putInt("calendarTitleColor", calendarTitleColor);
        bundle.putInt("restColor", restColor);
        bundle.putInt("restVisable",restVisable);
        bundle.putInt("calendarTitleTextSize", calendarTitleTextSize);

        bundle.putInt("weekTextSize", weekTextSize);
        bundle.putInt("weekTextColor", weekTextColor);
        bundle.putInt("weekBackground", weekBackground);

        bundle.putInt("calendarHeight", calendarHeight);
        bundle.putInt("calendarPadding", calendarPadding);
        bundle.putInt("minYear",minYear);

        bundle.putInt("selectedTextColor",selectedTextColor);
        bundle.putInt("selectedThemeColor",selectedThemeColor);
        bundle.putString("monthViewShowMode",monthViewShowMode);
        bundle.putString("weekStartWith",weekStartWith);
        bundle.putString("selectMode",selectMode);
        bundle.putInt("minSelectRange",minSelectRange);
        bundle.putInt("maxSelectRange",maxSelectRange);
        bundle.putInt("currentMothTextColor",currentMothTextColor);
        bundle.putInt("currentDayTextColor",currentDayTextColor);


        //确定按钮
        bundle.putInt("positvieText", positvieText);
        bundle.putInt("positvieTextColor", positvieTextColor);
        bundle.putInt("positiveTextSize", positiveTextSize);
        bundle.putInt("positiveTextBackground", positiveTextBackground);

        //取消按钮
        bundle.putInt("negativeText", negativeText);
        bundle.putInt("negativeTextColor", negativeTextColor);
        bundle.putInt("negativeTextSize", negativeTextSize);
        bundle.putInt("negativeTextBackground", negativeTextBackground);
        bundle.putBoolean("canceledOnTouchOutSide",canceledOnTouchOutSide);

        bundle.putString("selectYearMonthDay", selectYearMonthDay);
        bundle.putString("timeType", timeType);
        bundle.putStringArrayList("schemeTimeList", schemeTimeList);

        // Arguments and the listener are both set before show, so they are in place when the
        // fragment is created and first calls back.
        calendarDialogFragment.setArguments(bundle);


        calendarDialogFragment.setCalendarListener(calendarListener);
        calendarDialogFragment.show(fragmentManager, "calendar日历");
    }


    /**
     * Converts dip to pixels, rounding to nearest: 14 dip at density 3.0 gives 42 + 0.5 = 42.5,
     * truncated to 42; package-private so CustomMonthView can use it.
     */
    static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


}
