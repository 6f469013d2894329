/*
 * Shows a full-screen date-picker dialog around a CalendarView, styled entirely from the
 * fragment's argument Bundle, and hands the user's navigation and choice to a
 * CalendarUtil.CalendarListener. onCreateView reads the initial date, the marked ("scheme") dates
 * and the styling keys, then wires the click handlers. The view's callbacks keep the selected
 * Calendar, the shown year and month, and the out-of-range date in fields that the OK button
 * passes on. Prev/next, year and spinner picks do not move the calendar here; they build a
 * "year-month-01 00:00:00" string and ask the listener to move it. An EventBus subscription
 * refreshes the marked-date list that onCalendarIntercept uses to decide which days may be picked.
 */
package com.taldelia.baselib.ui.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.taldelia.baselib.R;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//日历
public class CalendarDialogFragment extends DialogFragment implements
        CalendarView.OnYearChangeListener,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener
{
    private Context                       context;
    /**
     * Last selected day; seeded from the initial date in onCreateView, replaced by
     * onCalendarSelect, and both checked by onCalendarIntercept and passed to ok() when OK is
     * tapped.
     */
    private Calendar                      calendar;
    /**
     * Last day reported through onCalendarOutOfRange; handed to ok() as given, even when null.
     */
    private Calendar                      calendarRange;
    private CalendarView                  calendarView;
    private CalendarUtil.CalendarListener calendarListener;
    /**
     * Year from onYearChange, passed to ok(); it stays 0 until that callback fires.
     */
    private int                           year;
    /**
     * Whether the last onCalendarSelect came from a tap, forwarded to ok() unchanged.
     */
    private boolean                       isClick;
    private TextView ok;
    private TextView cancel;
    private TextView                         tvReset;      //重置
    private LinearLayout                         ll_operation;  //确认取消的布局容器
    private ImageView                         previousBtn;    //上一月
    private LinearLayout                         llPreviousBtn;    //上一月
    private ImageView                         nextPageBtn;   //下一月 按钮
    private LinearLayout                         llNextPageBtn;   //下一月 按钮
    private LinearLayout                         llSelectYear;   //选择年容器
    private LinearLayout                         llSelectMonth;    //选择月容器
    private TextView                         tvYear;  //年
    private TextView                         tvMonth;   //月
    private ImageView                         ivYear; //年图标
    private ImageView                         ivMonth; //月图标
    private LinearLayout                         llPreviousYear; //上一年容器
    private LinearLayout                         llNextYear;  //下一年容器
    private RecyclerView                         rv_spinner;  //年月的容器
    private boolean                              isSelectYear; //是否选择的年
    private boolean                              isSelectMonth; //是否选择的月
    /**
     * currentMonth and currentYear are the page every navigation string is built from;
     * onMonthChange and the initial date keep them in step with the view, and they stay 0 if
     * neither sets them.
     */
    private int                         currentMonth; //当月
    private int                         currentYear;  //当年
    /**
     * Spinner sources: years in descending order, and months "1" to "12", both filled by initRyc.
     */
    private ArrayList<String>       yearList = new ArrayList<String>();
    private ArrayList<String>       monthList = new ArrayList<String>();
    /**
     * Marked days as yyyyMMdd strings; onCalendarIntercept lets a day be picked only if it appears
     * here and is not after today.
     */
    private ArrayList<String>       schemeDateList = new ArrayList<String>();
    private SpinnerAdapter           spinnerAdapter;
    /**
     * Loading dialog handed to the listener only for spinner picks; the arrow and year buttons
     * pass null instead.
     */
    private MaterialDialog.Builder mProgressDialog = null;
    private String timeType;
    private String selectYearMonthDay;//yyyy-MM-dd
    /**
     * One-shot flag for the non-"day" mode: the first intercept check that hits the initial date
     * blocks it and clears this flag.
     */
    private boolean isFirst = true;

    public static CalendarDialogFragment newInstance() {
        return new CalendarDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
        // Both dimensions are MATCH_PARENT, so the dialog window fills the screen rather than
        // wrapping its content.
        if (getDialog() != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().setLayout(width, height);
        }
        // The isRegistered guard keeps repeated onStart calls from registering twice;
        // onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = inflater.getContext();

        // Built here so it has the inflater's context; it is never shown in this class, only
        // passed to yearChange().
        mProgressDialog =
                new MaterialDialog.Builder(context).content("正在加载中..").autoDismiss(true).cancelable(false)
                        .canceledOnTouchOutside(false).progress(true, 0);
        // Must run before the dialog's content is created, so it sits here in onCreateView rather
        // than after inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow()
                    .setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_transparent)));
        }

        View view = inflater.inflate(R.layout.calendar_dialog, container, false);
        previousBtn = view.findViewById(R.id.previous_page);
        llPreviousBtn = view.findViewById(R.id.ll_previous_page);
        nextPageBtn = view.findViewById(R.id.next_page);
        llNextPageBtn = view.findViewById(R.id.ll_next_page);
        tvReset = view.findViewById(R.id.tv_rest);
        calendarView = view.findViewById(R.id.calendarView);
        ll_operation = view.findViewById(R.id.ll_operation);
        cancel = view.findViewById(R.id.cancel);
        ok = view.findViewById(R.id.ok);
        llSelectYear = view.findViewById(R.id.ll_select_year);
        llSelectMonth = view.findViewById(R.id.ll_select_month);
        tvYear = view.findViewById(R.id.tv_year);
        tvMonth = view.findViewById(R.id.tv_month);
        ivYear = view.findViewById(R.id.iv_year);
        ivMonth = view.findViewById(R.id.iv_month);
        llPreviousYear = view.findViewById(R.id.ll_previous_year);
        llNextYear = view.findViewById(R.id.ll_next_year);
        rv_spinner = view.findViewById(R.id.rv_spinner);

        // Expects "yyyy-MM-dd"; the three split parts are parsed as year, month and day, so a
        // string with fewer than three parts throws here.
        selectYearMonthDay = getArguments().getString("selectYearMonthDay");
        if(!TextUtils.isEmpty(selectYearMonthDay)) {
            String[] arrays = selectYearMonthDay.split("-");//yyyy-MM-dd
            int year = Integer.parseInt(arrays[0]);
            int month = Integer.parseInt(arrays[1]);
            int day = Integer.parseInt(arrays[2]);
            calendarView.scrollToCalendar(year, month, day);
            // Reading the view's selection right after scrolling makes OK usable without any tap,
            // as calendar already holds the initial day.
            calendar = calendarView.getSelectedCalendar();
            // Seeded from the same string so that arrow and spinner handlers have a page to work
            // from before any onMonthChange.
            currentYear = Integer.parseInt(arrays[0]);
            currentMonth = Integer.parseInt(arrays[1]);
            tvYear.setText(currentYear + "年");
            tvMonth.setText(currentMonth + "月");
        }

        timeType = getArguments().getString("timeType");
        // Each entry is read as yyyyMMdd by character position: 0–4 year, 4–6 month, 6–8 day. This
        // local list shadows the field of the same name.
        ArrayList<String> schemeDateList = getArguments().getStringArrayList("schemeTimeList");
        Map<String, Calendar> map = new HashMap<>();
        if(schemeDateList != null) {
            for (String str : schemeDateList) {
                // Key and value describe the same day; the key is the Calendar's toString, the
                // same form onCalendarIntercept compares against.
                map.put(getSchemeCalendar(Integer.valueOf(str.substring(0, 4)), Integer.valueOf(str.substring(4, 6)), Integer
                        .valueOf(str.substring(6, 8)))
                        .toString(), getSchemeCalendar(Integer.valueOf(str.substring(0, 4)), Integer.valueOf(str.substring(4, 6)),
                        Integer.valueOf(str.substring(6, 8))));
            }
            calendarView.setSchemeDate(map);
            if(this.schemeDateList.size() > 0){
                this.schemeDateList.clear();
            }
            // Copied into the field so onCalendarIntercept can check picks later; an absent list
            // leaves the field as it was.
            this.schemeDateList.addAll(schemeDateList);
        }

        // initRyc must run after the initial date is read, since its item handler works from
        // currentYear and currentMonth.
        initRyc();

        calendarView.setOnYearChangeListener(this);  //年发生改变
        calendarView.setOnCalendarSelectListener(this); //选择日期的监听

        calendarView.setOnCalendarInterceptListener(this);  //监听是日期点击的返回 interface 里一共两个方法

        calendarView.setOnMonthChangeListener(this);   //切换月回调
        previousBtn.setBackgroundResource(getArguments().getInt("previousPage"));
        nextPageBtn.setBackgroundResource(getArguments().getInt("nextPage"));
        tvReset.setTextColor(ContextCompat.getColor(context, getArguments().getInt("restColor")));
        // The int goes straight to setVisibility, so a missing key gives Bundle's default 0, which
        // equals View.VISIBLE.
        tvReset.setVisibility(getArguments().getInt("restVisable"));
        ok.setText(getArguments().getInt("positvieText"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, getArguments().getInt("positiveTextSize"));
        ok.setBackgroundResource(getArguments().getInt("positiveTextBackground"));
        ok.setTextColor(ContextCompat.getColor(context, getArguments().getInt("positvieTextColor")));
        cancel.setText(getArguments().getInt("negativeText"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, getArguments().getInt("negativeTextSize"));
        cancel.setBackgroundResource(getArguments().getInt("negativeTextBackground"));
        cancel.setTextColor(ContextCompat.getColor(context, getArguments().getInt("negativeTextColor")));

        //周列表
        calendarView.setWeeColor(ContextCompat.getColor(context, getArguments().getInt("weekBackground")),
                ContextCompat.getColor(context, getArguments().getInt("weekTextColor")));

        //选择周的的开始位置
        if ("sat".equals(getArguments().getString("weekStartWith"))) {
            // Any value other than "sat" or "mon", including a missing key, falls through to a
            // Sunday start.
            calendarView.setWeekStarWithSat();
        } else if ("mon".equals(getArguments().getString("weekStartWith"))) {
            calendarView.setWeekStarWithMon();
        } else {
            calendarView.setWeekStarWithSun();
        }

        //设置item对应日期的高度
        calendarView.setCalendarItemHeight(dpToPx(getArguments().getInt("calendarHeight")));
        //设置这些日期的paddingTop，paddingBottom，paddingLeft，paddingRight
        int padding = dpToPx(getArguments().getInt("calendarPadding"));
        // The padding is set on the CalendarView itself, so the same pixel value is used on all
        // four sides.
        calendarView.setPadding(padding, padding, padding, padding);

        //设置这些日期的颜色
        int dayTextColor = ContextCompat.getColor(context, getArguments().getInt("currentDayTextColor"));
        // The first colour is used for the current day, and this one is reused for the other four
        // colour slots.
        int dayMothTextColor = ContextCompat.getColor(context, getArguments().getInt("currentMothTextColor"));
        calendarView.setTextColor(dayTextColor, dayMothTextColor, dayMothTextColor, dayMothTextColor, dayMothTextColor);

        //设置选中的颜色
        calendarView.setSelectedColor(ContextCompat.getColor(context, getArguments().getInt("selectedThemeColor")),
                ContextCompat.getColor(context, getArguments().getInt("selectedTextColor")),
                ContextCompat.getColor(context, getArguments().getInt("selectedTextColor")));

        //设置选择的type
        if ("mode_only_current".equals(getArguments().getString("monthViewShowMode"))) {
            // As with the week start, an unknown or missing mode falls back to fix mode.
            calendarView.setOnlyCurrentMode();
        } else if ("mode_all".equals(getArguments().getString("monthViewShowMode"))) {
            calendarView.setAllMode();
        } else {
            calendarView.setFixMode();
        }

        llPreviousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unDisplayYearDraw();
                if (calendarListener != null) {
                    // Month is not zero-padded, so March on the shown page yields currentYear +
                    // "-2-01 00:00:00" for the step back.
                    String time = currentYear + "-" + (currentMonth - 1) + "-" + "01 00:00:00";
                    calendarListener.previou(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), null);
                }
            }
        });      //上一页

        // Toggles the spinner for years; opening it clears the month flag so displayYearDraw
        // points the up arrow at the year.
        llSelectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectYear) {
                    isSelectYear = false;
                    unDisplayYearDraw();
                } else {
                    isSelectYear = true;
                    isSelectMonth = false;
                    displayYearDraw();
                    // The same adapter serves both lists, so its data is swapped each time the
                    // spinner opens.
                    spinnerAdapter.setNewData(yearList);
                }
            }
        });      //点击年

        llSelectMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectMonth) {
                    isSelectMonth = false;
                    unDisplayYearDraw();
                } else {
                    isSelectMonth = true;
                    isSelectYear = false;
                    displayYearDraw();
                    spinnerAdapter.setNewData(monthList);
                }
            }
        });     //点击月

        llNextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unDisplayYearDraw();
                // Stops paging past the view's current month: on the current year, a shown month
                // equal to getCurMonth() gives currentMonth + 1 > getCurMonth(), so nothing is
                // sent.
                if (currentYear == calendarView.getCurYear() && currentMonth + 1 > calendarView.getCurMonth()) {
                    return;
                }

                if (calendarListener != null) {
                    String time = currentYear + "-" + (currentMonth + 1) + "-" + "01 00:00:00";
                    calendarListener.nextPage(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), null);
                }
            }
        });     //下一页

        llPreviousYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unDisplayYearDraw();
                if (calendarListener != null) {
                    // The -1 and the true flag tell the listener this is a one-year step back; the
                    // month is kept.
                    String time = (currentYear - 1) + "-" + currentMonth + "-" + "01 00:00:00";
                    calendarListener.yearChange(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), null, -1, true);
                }
            }
        });    //往前走一年

        llNextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unDisplayYearDraw();
                // A year ahead is requested only while it does not pass the view's current year;
                // otherwise the tap just closes the spinner.
                if (currentYear + 1 <= calendarView.getCurYear()) {
                    if (calendarListener != null) {
                        String time = (currentYear + 1) + "-" + currentMonth + "-" + "01 00:00:00";
                        calendarListener.yearChange(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), null, 1, true);
                    }
                }
            }
        });     //往后走一年

        //重置
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    calendarListener.reset();
                }
                dismiss();
            }
        });

        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    calendarListener.cancel();
                }
                dismiss();
            }
        });

        //确定
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, calendar is null and onCalendarIntercept returns false, so
                // the listener's ok() is still reached; a blocked day shows the toast instead. The
                // dialog closes either way.
                if (calendarListener != null && !onCalendarIntercept(calendar)) {
                    calendarListener.ok(year, calendarRange, calendar, isClick);
                }else{
                    ToastUtil.showToastLong(getContext(), "请选择小于或等于今天的日期");
                }
                dismiss();
            }
        });

        // Defaults to false when the key is absent, so a tap outside keeps the dialog open.
        getDialog().setCanceledOnTouchOutside(getArguments().getBoolean("canceledOnTouchOutSide", false));
        return view;
    }

    /**
     * Builds a bare Calendar from year, month and day only, used both as the scheme map's value
     * and, via toString, as its key.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * Resets both spinner flags, then fills the lists and installs an adapter whose item clicks
     * become yearChange() requests.
     */
    private void initRyc() {
        isSelectYear = false;
        isSelectMonth = false;
        rv_spinner.setLayoutManager(new LinearLayoutManager(context));
        yearList.clear();
        monthList.clear();
        // With Y the year from DateUtils.parseYyyy(new Date()), the list runs from Y down to 2003,
        // which is Y − 2002 entries; position p therefore stands for year Y − p.
        for (int i = 0; i <= DateUtils.parseYyyy(new Date()) - 2003; i++) {
            yearList.add(String.valueOf(DateUtils.parseYyyy(new Date()) - i));
        }

        for (int i = 1; i <= 12; i++) {
            monthList.add("" + i);
        }

        spinnerAdapter = new SpinnerAdapter();
        spinnerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                unDisplayYearDraw();
                if (calendarListener != null) {
                    if (isSelectYear) {
                        // Year pick: the offset is the chosen year minus the shown one, e.g.
                        // position 2 with currentYear = Y gives −2; the month is kept.
                        String time = (DateUtils.parseYyyy(new Date()) - position) + "-" + currentMonth + "-" + "01 00:00:00";
                        calendarListener.yearChange(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), mProgressDialog, (DateUtils.parseYyyy(new Date()) - position) - currentYear, true);
                    } else {
                        String time = currentYear + "-" + monthList.get(position) + "-" + "01 00:00:00";
                        // Month pick: the offset is the picked month minus the shown one, e.g.
                        // showing 3 and picking "7" sends 4 with false for a month change.
                        calendarListener.yearChange(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), mProgressDialog, Integer.parseInt(monthList.get(position)) - currentMonth, false);
                    }
                }
            }
        });

        rv_spinner.setAdapter(spinnerAdapter);
    }

    /**
     * Swaps the calendar and the OK/Cancel row for the spinner list; callers set isSelectYear
     * first so the up arrow marks the right field.
     */
    private void displayYearDraw() {
        ll_operation.setVisibility(View.GONE);
        calendarView.setVisibility(View.GONE);
        rv_spinner.setVisibility(View.VISIBLE);
        if (isSelectYear) {
            ivYear.setImageResource(R.drawable.icon_arrow_up);
            ivMonth.setImageResource(R.drawable.icon_arrow_down);
        } else {
            ivMonth.setImageResource(R.drawable.icon_arrow_up);
            ivYear.setImageResource(R.drawable.icon_arrow_down);
        }
    }

    /**
     * Restores the calendar and the OK/Cancel row and points both arrows down. It leaves the
     * selection flags alone.
     */
    private void unDisplayYearDraw() {
        ll_operation.setVisibility(View.VISIBLE);
        calendarView.setVisibility(View.VISIBLE);
        rv_spinner.setVisibility(View.GONE);
        ivYear.setImageResource(R.drawable.icon_arrow_down);
        ivMonth.setImageResource(R.drawable.icon_arrow_down);
    }

    /**
     * An IllegalStateException from showing, such as after the host's state was saved, is printed
     * and dropped, so the dialog just does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any Exception from dismissing, so the button handlers can call dismiss() without
     * guarding it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCalendarListener(CalendarUtil.CalendarListener listener) {
        this.calendarListener = listener;
    }

    /**
     * Only stores the year, which OK later passes to the listener.
     */
    @Override
    public void onYearChange(int year) {
        this.year = year;
    }

    //超出范围的日期
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        // Only stored, never checked here; OK forwards whatever was stored last.
        this.calendarRange = calendar;
    }

    /**
     * Updates the header labels and keeps the selection and its tap flag for the OK button.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        tvYear.setText(calendar.getYear() + "年");
        tvMonth.setText(calendar.getMonth() + "月");
        this.calendar = calendar;
        this.isClick = isClick;
    }

    /**
     * dp转px
     */
    public int dpToPx(float value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5
        // + 0.5 = 11 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Returns true to block a day. The code treats calendar.toString() as a yyyyMMdd digit string,
     * so it turns into a number comparable with today's dash-stripped date.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // A null day is never blocked, which is also the path the OK button takes when nothing is
        // selected.
        if(calendar == null) return false;

        int selectDate = Integer.valueOf(calendar.toString());
        String todayTime = DateUtils.todayYyyyMmDd();//yyyy-MM-dd
        int todayDate = Integer.valueOf(todayTime.replace("-", ""));//yyyyMMdd

        if(timeType != null) {
            // "day" mode: a day is allowed only if it is in schemeDateList and not after today;
            // everything else, including any day not in the list, falls to the return true below.
            if(timeType.equals("day")){//日历
                if(schemeDateList.contains(calendar.toString()) && selectDate <= todayDate){
                    return false;
                }
            }else{//周历,首次进入时拦截初始选中的日期
                // For any other timeType, the first check that hits the initial date blocks it
                // once; after that the same marked-and-not-future rule as "day" applies.
                if(isFirst && selectYearMonthDay != null && calendar.toString().equals(selectYearMonthDay.replace("-", ""))){
                    isFirst = false;
                    return true;
                }else {
                    if (schemeDateList.contains(calendar.toString()) && selectDate <= todayDate) {
                        return false;
                    }
                }
            }
            return true;
        }

        // 未指定类型时，拦截今天之后的日期
        return selectDate > todayDate;
    }

    /**
     * Intentionally empty: a tap on a blocked day changes nothing, and the fields keep the
     * previous selection.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    /**
     * Runs on the main thread and replaces the marked-date list with the event's list. Only this
     * list is changed, so later intercept checks use it, while the marks drawn on the calendar
     * stay as set in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSchemeDates(final EventBusSchemeDateRefresh event) {
        // 接收广播后的操作
        if(event != null){
            if(schemeDateList.size() > 0){
                schemeDateList.clear();
            }
            schemeDateList.addAll(event.getSchemeDate());
        }
    }

    /**
     * Unregisters before the view goes away, so no refresh event reaches a fragment without its
     * view.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Keeps currentYear and currentMonth matched to the shown page, which every arrow and spinner
     * handler builds its request from.
     */
    @Override
    public void onMonthChange(int year, int month) {
        tvYear.setText(year + "年");
        tvMonth.setText(month + "月");
        currentYear = year;
        currentMonth = month;
    }
}
