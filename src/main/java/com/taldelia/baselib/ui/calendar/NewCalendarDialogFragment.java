/*
 * Shows a full-screen month calendar dialog whose arguments choose the landscape layout, whether
 * the OK button shows, and a preselected year-month-day. The previous and next buttons do not
 * scroll the calendar themselves; they pass the first day of the adjacent month, as milliseconds,
 * to the listener. Moving forward past the current month is blocked. Choosing a day that is not
 * after today reports it through listener.ok and closes the dialog. A later day only shows a toast
 * before closing. Between onStart and onDestroyView the fragment is registered on EventBus and
 * keeps the latest scheme-date list it receives.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.taldelia.baselib.R;
import com.taldelia.baselib.log.XDateUtils;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.DateUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewCalendarDialogFragment extends DialogFragment implements CalendarView.OnYearChangeListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    private CalendarView calendarView;
    private LinearLayout llPreviousBtn;
    private LinearLayout llNextPageBtn;
    private LinearLayout ll_operation;
    private ImageView nextPageBtn;
    private LinearLayout ok;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvDay;
    private ImageView previousBtn;
    private Context context;

    /**
     * The selected calendar is captured only when a date is preselected, and the OK button checks
     * it; otherwise it stays null.
     */
    private Calendar calendar;
    /**
     * Holds the last year reported by onYearChange; it is zero until the calendar changes year.
     */
    private int year;
    private boolean isSelectMonth;
    /**
     * These hold the 1-based month shown. They are set in onCreateView and updated by
     * onMonthChange, and the arrow buttons use them to build adjacent-month timestamps.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private String selectYearMonthDay;
    private boolean isFirst = true;
    private boolean isClick;
    /**
     * Holds the last date the calendar reported as out of range, which is passed on to
     * listener.ok; it is null until such a report arrives.
     */
    private com.haibin.calendarview.Calendar calendarRange;
    /**
     * The contents are replaced by each EventBusSchemeDateRefresh event.
     */
    private ArrayList<String> schemeDateList = new ArrayList<>();

    private CalendarUtil.CalendarListener calendarListener;
    private MaterialDialog.Builder mProgressDialog = null;

    public static final String CALENDAR_DIALOG_LANDSCAPE = "IS_LANDSCAPE";
    private boolean isLandscape = false;

    public static final String SHOW_OK = "SHOW_OK";
    private boolean isShowOk = true;

    public NewCalendarDialogFragment() {
    }

    public static NewCalendarDialogFragment newInstance() {
        return new NewCalendarDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the portrait layout is used and the OK button is shown.
        if (getArguments() != null) {
            isLandscape = getArguments().getBoolean(CALENDAR_DIALOG_LANDSCAPE, false);
            isShowOk = getArguments().getBoolean(SHOW_OK, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is set in onStart because the dialog's window exists by then;
        // MATCH_PARENT on both sides makes the dialog fill the screen.
        if (getDialog() != null) {
            int width, height;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(width, height);
            }
        }
        // onStart runs again after each restart while unregistering happens only in onDestroyView,
        // and EventBus refuses a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = inflater.getContext();
        mProgressDialog = new MaterialDialog.Builder(context)
                .content("正在加载中..")
                .autoDismiss(true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_transparent)));
        }

        View view = inflater.inflate(isLandscape ? R.layout.new_calendar_dialog_landscape : R.layout.new_calendar_dialog, container, false);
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

        if (isShowOk) {
            ok.setVisibility(View.VISIBLE);
        } else {
            ok.setVisibility(View.GONE);
        }
        // Without arguments no date is preselected. When present, the value must be three
        // dash-separated integers (year-month-day), or parseInt throws.
        selectYearMonthDay = getArguments() != null ? getArguments().getString("selectYearMonthDay") : null;

        if (!TextUtils.isEmpty(selectYearMonthDay)) {
            String[] split = selectYearMonthDay.split("-");
            calendarView.scrollToCalendar(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            // Read right after scrolling to the preselected day, so it is the calendar the OK
            // button validates.
            calendar = calendarView.getSelectedCalendar();
            currentYear = Integer.parseInt(split[0]);
            currentMonth = Integer.parseInt(split[1]);
            currentDay = Integer.parseInt(split[2]);
            // Noon is appended so the parsed date falls well inside the day before its weekday is
            // taken.
            tvDay.setText(XDateUtils.getWeekOfDate(DateUtils.parseDate(selectYearMonthDay + " 12:00:00")));
        } else {
            java.util.Calendar date = java.util.Calendar.getInstance();
            // MONTH counts from 0, hence the +1.
            currentYear = date.get(java.util.Calendar.YEAR);
            currentMonth = date.get(java.util.Calendar.MONTH) + 1;
            currentDay = date.get(java.util.Calendar.DAY_OF_MONTH);
            tvDay.setText(XDateUtils.getWeekOfDate(date.getTime()));
        }

        // When the shown month is the library's current month, the next arrow starts greyed out.
        if (currentYear == calendarView.getCurYear() && currentMonth == calendarView.getCurMonth()) {
            nextPageBtn.setImageResource(R.drawable.calendar_right_dis);
        }

        // The header shows the year and the unpadded month followed by the month character.
        tvYear.setText(currentYear + "-" + currentMonth + "月");

        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);
        //上一个月
        llPreviousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarListener != null) {
                    // Going back always leaves the current month, so the next arrow is re-enabled
                    // here, but only when a listener is set.
                    nextPageBtn.setImageResource(R.drawable.calendar_right);
                    String time = currentYear + "-" + (currentMonth - 1) + "-01 00:00:00";
                    calendarListener.previou(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), null);
                }
            }
        });
        //下个月
        llNextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within the current year, moving past the current month is refused. For example,
                // with the current month 5: showing 4 passes, greys the arrow and requests month
                // 5, while showing 5 returns here.
                if (currentYear == calendarView.getCurYear() && currentMonth + 1 > calendarView.getCurMonth()) {
                    return;
                }
                if (currentYear == calendarView.getCurYear() && currentMonth + 1 == calendarView.getCurMonth()) {
                    nextPageBtn.setImageResource(R.drawable.calendar_right_dis);
                }
                if (calendarListener != null) {
                    String time = currentYear + "-" + (currentMonth + 1) + "-01 00:00:00";
                    calendarListener.nextPage(calendarView, DateUtils.dateTimeToTimeMillisStamp(time), null);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no preselected date the calendar is null, the intercept returns false and
                // reset runs. The dialog closes in every branch.
                if (calendarListener != null && !onCalendarIntercept(calendar)) {
                    calendarListener.reset();
                } else {
                    ToastUtil.showToastLong(getContext(), "请选择小于或等于今天的日期");
                }
                dismiss();
            }
        });
        // Tapping the area around the content closes the dialog.
        view.findViewById(R.id.root_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Swallows clicks so that taps inside the content don't reach root_ll and dismiss the dialog
        view.findViewById(R.id.second_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    /**
     * Builds a library Calendar with only year, month and day set.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from showing, for example after the host saved its state, is
        // printed and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is printed and ignored, so callers can dismiss in any
        // state.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCalendarListener(CalendarUtil.CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    public void onYearChange(int year) {
        this.year = year;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
        // Only the most recent out-of-range date is kept.
        calendarRange = calendar;
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // A day after today is not reported; a toast is shown instead. Either way the dialog then
        // closes.
        if (calendarListener != null && !onCalendarIntercept(calendar)) {
            calendarListener.ok(NewCalendarDialogFragment.this.year, calendarRange, calendar, isClick);
        } else {
            ToastUtil.showToastLong(getContext(), "请选择小于或等于今天的日期");
        }
        dismiss();
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 10dp gives 20.5, truncated to 20. It relies on
     * context, which is set in onCreateView.
     */
    public int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Intercepts dates later than today (compared as yyyyMMdd numbers).
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        if (calendar == null) {
            return false;
        }

        // Both dates become eight-digit year-month-day numbers, so a numeric comparison orders
        // them by date. The method returns true only when the chosen day is after today.
        int selectDate = Integer.valueOf(calendar.toString());
        int today = Integer.valueOf(DateUtils.todayYyyyMmDd().replace("-", ""));
        return selectDate > today;
    }

    /**
     * Clicks on intercepted days are ignored here; onCalendarSelect already shows the toast.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSchemeDates(EventBusSchemeDateRefresh eventBusSchemeDateRefresh) {
        // The event's list replaces the stored one instead of being appended to it.
        if (eventBusSchemeDateRefresh != null) {
            if (schemeDateList.size() > 0) {
                schemeDateList.clear();
            }
            schemeDateList.addAll(eventBusSchemeDateRefresh.getSchemeDate());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration done in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onMonthChange(int year, int month) {
        // The fields are updated but the next arrow icon is not; only the arrow clicks and
        // onCreateView change it.
        this.currentYear = year;
        this.currentMonth = month;
        tvYear.setText(currentYear + "-" + currentMonth + "月");
    }
}
