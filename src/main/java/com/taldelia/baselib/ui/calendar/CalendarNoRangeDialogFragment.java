/*
 * Shows a full-screen date picker dialog built on a third-party CalendarView and reports the
 * user's actions through a CalendarUtil.CalendarListener set before showing. Arguments choose the
 * landscape or portrait layout, whether the OK row is visible, and which date to open on.
 * onCreateView wires the views, and the month-change callback keeps currentYear and currentMonth
 * in step with the page shown, so the previous and next buttons can compute the adjacent month's
 * start time. Picking a day reports it and closes the dialog, while EventBus registration lasts
 * from onStart to onDestroyView so scheme date lists can arrive while the view exists.
 */
package com.taldelia.baselib.ui.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.taldelia.baselib.R;
import com.taldelia.baselib.log.XDateUtils;
import com.taldelia.baselib.utils.DateUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is itself the year, intercept, select and month listener, registered on the
 * CalendarView in onCreateView.
 */
public class CalendarNoRangeDialogFragment extends DialogFragment implements CalendarView.OnYearChangeListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarSelectListener ,CalendarView.OnMonthChangeListener{

    /**
     * Argument key read in onCreate; true selects the landscape layout, default false.
     */
    public static final String CALENDAR_DIALOG_LANDSCAPE = "IS_LANDSCAPE";


    /**
     * Returns a bare instance; callers set arguments and the listener before show.
     */
    public static CalendarNoRangeDialogFragment newInstance() {
        return new CalendarNoRangeDialogFragment();
    }

    private boolean isFirst = true;
    /**
     * Replaced wholesale by getSchemeDates whenever a refresh event arrives.
     */
    private ArrayList<String> schemeDateList = new ArrayList<>();
    private MaterialDialog.Builder mProgressDialog = null;
    private LinearLayout ll_operation;
    private LinearLayout ok;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvDay;
    private CalendarView calendarView;
    private Context context;

    //判断是否是横屏
    private boolean isLandscape = false;

    //判断是否显示确定按钮
    private boolean isShowOk = true;

    private ImageView previousBtn;
    private ImageView nextPageBtn;
    private LinearLayout llPreviousBtn;
    private LinearLayout llNextPageBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: portrait layout and a visible OK button.
        if (getArguments() != null) {
            isLandscape = getArguments().getBoolean(CALENDAR_DIALOG_LANDSCAPE, false);
            isShowOk = getArguments().getBoolean(SHOW_OK, true);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // MATCH_PARENT in both directions lets the transparent root layout fill the screen, which
        // is what lets taps around the calendar card reach root_ll.
        if (getDialog() != null) {

            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;

            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(width, height);
            }


        }

        // onStart can run again each time the dialog returns to the foreground, while
        // unregistering happens once in onDestroyView, so the check keeps register from being
        // called twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private String selectYearMonthDay;

    /**
     * Year and 1-based month of the page on screen, updated by onMonthChange; the page buttons
     * build their timestamps from them.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for dpToPx, which therefore only works once the view has been created.
        context = inflater.getContext();

        mProgressDialog = new MaterialDialog.Builder(context)
                .content("正在加载中..")
                .autoDismiss(true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0);
        // Removing the title and giving the window a transparent background leaves only the
        // inflated layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow()
                    .setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_transparent)));
        }

        //根据是否横屏，展示对应布局
        View view = inflater.inflate(isLandscape?R.layout.dialog_calendar_landscape_no_range:R.layout.dialog_calendar_no_range, container, false);


        previousBtn = view.findViewById(R.id.previous_page);
        nextPageBtn = view.findViewById(R.id.next_page);
        llPreviousBtn = view.findViewById(R.id.ll_previous_page);
        llNextPageBtn = view.findViewById(R.id.ll_next_page);

        calendarView = view.findViewById(R.id.calendarView);
        ll_operation = view.findViewById(R.id.ll_operation);
        ok = view.findViewById(R.id.ok);
        tvYear = view.findViewById(R.id.tv_year);
        tvMonth = view.findViewById(R.id.tv_month);
        tvDay = view.findViewById(R.id.tv_day);

        if (isShowOk){
            ok.setVisibility(View.VISIBLE);
        }else{
            ok.setVisibility(View.GONE);
        }



        // Without arguments no date is preselected. selectYearMonthDay is expected as
        // year-month-day with a 1-based month, e.g. "2021-3-5". Fewer than three parts, or
        // non-numeric parts, throw here.
        selectYearMonthDay = getArguments() != null ? getArguments().getString("selectYearMonthDay") : null;

        if (!TextUtils.isEmpty(selectYearMonthDay)) {

            // For "2021-3-5" this scrolls to 5 March 2021 and sets currentYear 2021, currentMonth
            // 3, currentDay 5.
            String[] strings = selectYearMonthDay.split("-");// 将字符串按-分割
            calendarView.scrollToCalendar(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]));
            calendar = calendarView.getSelectedCalendar();

            currentYear = Integer.parseInt(strings[0]);
            currentMonth = Integer.parseInt(strings[1]);
            currentDay = Integer.parseInt(strings[2]);

            // Appending a fixed time turns the date into the date-time form that
            // DateUtils.parseDate is given here.
            tvDay.setText(XDateUtils.getWeekOfDate(DateUtils.parseDate(selectYearMonthDay+" 12:00:00")));
        } else {

            java.util.Calendar date = java.util.Calendar.getInstance();
            currentYear = date.get(java.util.Calendar.YEAR);
            // java.util.Calendar months are 0-based, so one is added to match the 1-based months
            // used elsewhere in this class, e.g. MONTH 2 becomes 3 for March.
            currentMonth = date.get(java.util.Calendar.MONTH) + 1;
            currentDay = date.get(java.util.Calendar.DAY_OF_MONTH);

            //展示出周几
            tvDay.setText(XDateUtils.getWeekOfDate(date.getTime()));
        }
        // Header text is year, dash, month and the month suffix, e.g. "2021-3月"; onMonthChange
        // rewrites it the same way.
        tvYear.setText(currentYear + "-" +currentMonth+"月");



        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);
        // The page buttons do nothing without a listener and don't turn the page themselves; they
        // hand the CalendarView and the target month's start as a millisecond timestamp to the
        // listener, with null for the progress dialog.
        llPreviousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    nextPageBtn.setImageResource(R.drawable.calendar_right);
                    // For currentYear 2021 and currentMonth 3 this yields "2021-2-01 00:00:00",
                    // the first moment of the previous month.
                    String start = currentYear + "-" + (currentMonth-1) + "-01 00:00:00";
                    calendarListener.previou(calendarView, DateUtils.dateTimeToTimeMillisStamp(start), null);

                }

            }
        });
        llNextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    // For 2021 and 3 this yields "2021-4-01 00:00:00".
                    String end = currentYear + "-" + (currentMonth+1) + "-01 00:00:00";

                    calendarListener.nextPage(calendarView, DateUtils.dateTimeToTimeMillisStamp(end), null);
                }

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    // onCalendarIntercept here always returns false, so whenever a listener is set
                    // the OK button calls reset; the dialog closes either way.
                    if (!onCalendarIntercept(calendar)) {
                        calendarListener.reset();
                    }
                }
                dismiss();
            }
        });
        // root_ll fills the window, so a tap on the area around the calendar closes the dialog.
        view.findViewById(R.id.root_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The empty listener consumes taps on the calendar card so they don't fall through to
        // root_ll and dismiss it.
        view.findViewById(R.id.second_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        getDialog().setCancelable(true); //可取消
        getDialog().setCanceledOnTouchOutside(true);// 点击外部区域可消失
        return view;
    }

    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If show throws IllegalStateException, for instance because the host's state is already
        // saved, the trace is printed and the dialog is not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dismiss() {
        // Also reached from the selection and button callbacks; any failure while dismissing is
        // printed rather than propagated.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until setCalendarListener is called; every callback checks it before use.
     */
    private CalendarUtil.CalendarListener calendarListener;

    public void setCalendarListener(CalendarUtil.CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    public void onYearChange(int year) {
        // Stored and passed as the first argument of CalendarListener.ok; stays 0 until the view
        // reports a year change.
        this.year = year;
    }

    private int year;
    private Calendar calendarRange;
    private Calendar calendar;
    private boolean isClick;
    private boolean isSelectMonth;


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        // Remembers the last out-of-range day the view reported; passed to ok as calendarRange,
        // null until then.
        calendarRange = calendar;

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Each selection reports year, calendarRange, the picked day and whether a tap caused it,
        // then closes the dialog, with or without a listener.
        if (calendarListener != null) {
            if (!onCalendarIntercept(calendar)) {
                calendarListener.ok(year, calendarRange, calendar, isClick);
            }
        }
        dismiss();
    }

    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }


    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning false blocks no date, so every day can be selected and reported.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSchemeDates(EventBusSchemeDateRefresh eventBusSchemeDateRefresh) {

        // The list's previous contents are dropped and replaced by the event's dates, on the main
        // thread as the subscription mode requires.
        if (eventBusSchemeDateRefresh != null) {

            if (schemeDateList.size() > 0) {
                schemeDateList.clear();
            }

            schemeDateList.addAll(eventBusSchemeDateRefresh.getSchemeDate());
        }

    }



    @Override
    public void onDestroyView() {
        // Matches the registration in onStart and stops events from reaching a fragment whose
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Argument key read in onCreate; false hides the OK row.
     */
    public static final String SHOW_OK = "SHOW_OK";

    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the fields the page buttons read aligned with the page now shown.
        this.currentYear = year;
        this.currentMonth = month;


        tvYear.setText(currentYear + "-" +currentMonth+"月");

    }



}
