/*
 * Drives the base library's calendar dialogs inside a bare FragmentActivity and records what they
 * report to a listener. Each test opens a dialog and looks it up by tag after a looper pass. It
 * reads the dialog's texts, clicks controls by id and taps days by turning a date into a point in
 * the drawn month grid. It then checks the listener's call log and whether the dialog is still
 * attached. Most assertions index into that log, so its order matters.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.haibin.calendarview.BaseMonthView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.taldelia.baselib.ui.calendar.CalendarNoRangeDialogFragment;
import com.taldelia.baselib.ui.calendar.CalendarUtil;
import com.taldelia.baselib.ui.calendar.NewCalendarDialogFragment;
import com.taldelia.baselib.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** §11 CalendarUtil and the base library's calendar dialogs (no app caller): pick a day or a range, limits, reset. */
public class BaseLibCalendarTest extends AppTest {

    /** What a host does with the dialog's callbacks (as ProductInfoListActivity does): it pages the calendar view. */
    static class Host implements CalendarUtil.CalendarListener {
        /**
         * Every callback except cancel appends one line here, so tests compare the log by index or
         * as a whole list.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void cancel() {
        }

        @Override
        public void ok(int year, Calendar calendarRange, Calendar calendar, boolean isClick) {
            // The expected strings show calendar printed as yyyyMMdd, for example 20240320.
            calls.add("ok " + calendar + " " + isClick);
        }

        @Override
        public void previou(CalendarView calendarView, long time, MaterialDialog.Builder dialog) {
            calls.add("previous " + time);
            // Paging is left to the host; without scrollToPre the shown month would not change,
            // and the month-title check after a previous click relies on it.
            calendarView.scrollToPre(true);
        }

        @Override
        public void yearChange(CalendarView calendarView, long time, MaterialDialog.Builder dialog, int year, boolean isClick) {
            calls.add("year " + year + " " + isClick);
        }

        @Override
        public void reset() {
            calls.add("reset");
        }

        @Override
        public void nextPage(CalendarView calendarView, long time, MaterialDialog.Builder dialog) {
            calls.add("next " + time);
            calendarView.scrollToNext(true);
        }
    }

    /**
     * Field initializers run per test instance, so each test gets its own activity and an empty
     * call log.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final Host host = new Host();

    private DialogFragment shown(String tag) {
        // runFor(0) lets pending main-looper work run first, such as the fragment transaction from
        // show or a dismiss. After a dismiss, the tag lookup returns null.
        AppDriver.runFor(0);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View root(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) root(dialog).findViewById(id)).getText().toString();
    }

    private static void click(DialogFragment dialog, int id) {
        root(dialog).findViewById(id).performClick();
        AppDriver.runFor(0);
    }

    /**
     * Searches depth-first and returns the first BaseMonthView in child order, or null when there
     * is none.
     */
    private static BaseMonthView monthView(View view) {
        if (view instanceof BaseMonthView) {
            return (BaseMonthView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseMonthView found = monthView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a day of the shown month (weeks start on Sunday; sixRows: days of the other months fill six rows). */
    private static void tapDay(DialogFragment dialog, int year, int month, int day, boolean sixRows) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so offset counts the blank cells before day 1 in a
        // Sunday-first week. For example, 1 March 2024 is a Friday, so offset is 5.
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // Rows are ceil((offset + days) / 7). For March 2024 that is (5 + 31 + 6) / 7 = 6, while a
        // 28-day month starting on Sunday gives 4. A wrong count shifts every tap into another
        // week.
        int rows = sixRows ? 6 : (offset + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        BaseMonthView view = monthView(root(dialog));
        // the month view sizes its cells when it draws, as a screen does before anyone can tap it
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The padded area is split into 7 columns and rows rows, and the tap lands at the centre
        // of one cell.
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 7f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / (float) rows;
        // Day 20 of March 2024 gives index 5 + 19 = 24, which is column 24 % 7 = 3 and row 24 / 7
        // = 3.
        int index = offset + day - 1;
        float x = view.getPaddingLeft() + (index % 7 + 0.5f) * cellWidth;
        float y = view.getPaddingTop() + (index / 7 + 0.5f) * cellHeight;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, sharing one down time, form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.runFor(0);
    }

    private static long firstOfMonth(int year, int month) {
        // Midnight on the first of the month in milliseconds, the value the paging callbacks
        // report as time.
        return DateUtils.dateTimeToTimeMillisStamp(year + "-" + month + "-01 00:00:00");
    }

    private static int[] today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // MONTH is zero-based, so one is added to give the 1–12 month that the dialogs and
        // expected strings use.
        return new int[]{now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH)};
    }

    private static String toastText() {
        // The library's toasts use a custom view, so the text is read from its tv_content_default
        // TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default)).getText().toString();
    }

    @Test
    public void calendarUtilDialogReportsTheDayPickedWithOk() {
        CalendarUtil.getCalenDar(R.color.calendar_themecolor).setSelectYearMonthDay("2024-3-15").showCalendar(
                activity.getSupportFragmentManager(), host);
        DialogFragment dialog = shown("calendar日历");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("2024年", text(dialog, R.id.tv_year));
        assertEquals("3月", text(dialog, R.id.tv_month));
        assertEquals("确定", text(dialog, R.id.ok));
        assertEquals("取消", text(dialog, R.id.cancel));

        tapDay(dialog, 2024, 3, 20, false);
        // A tap only selects the day; the listener hears nothing until OK is clicked, and then
        // isClick is true.
        assertTrue(host.calls.isEmpty());
        click(dialog, R.id.ok);
        assertEquals(Arrays.asList("ok 20240320 true"), host.calls);
        assertNull(shown("calendar日历"));
    }

    @Test
    public void calendarUtilDialogPagesUpToTheCurrentMonthAndResets() {
        int[] t = today();
        CalendarUtil.getCalenDar().setSelectYearMonthDay(t[0] + "-" + t[1] + "-" + t[2]).showCalendar(
                activity.getSupportFragmentManager(), host);
        DialogFragment dialog = shown("calendar日历");
        // The dialog is opened on today's month, so next-page and next-year are refused without
        // any callback.
        click(dialog, R.id.ll_next_page);
        click(dialog, R.id.ll_next_year);
        assertTrue(host.calls.isEmpty());

        click(dialog, R.id.ll_previous_page);
        // Previous reports the first of the month before, and the host's scrollToPre moves the
        // view. The title therefore shows that month, with January wrapping to 12.
        assertEquals("previous " + firstOfMonth(t[0], t[1] - 1), host.calls.get(0));
        int shownMonth = t[1] == 1 ? 12 : t[1] - 1;
        assertEquals(shownMonth + "月", text(dialog, R.id.tv_month));

        // The year selector toggles between the year list and the calendar view.
        click(dialog, R.id.ll_select_year);
        assertEquals(View.VISIBLE, root(dialog).findViewById(R.id.rv_spinner).getVisibility());
        assertEquals(View.GONE, root(dialog).findViewById(R.id.calendarView).getVisibility());
        click(dialog, R.id.ll_select_year);
        assertEquals(View.VISIBLE, root(dialog).findViewById(R.id.calendarView).getVisibility());

        // Reset is reported to the host and the dialog closes.
        click(dialog, R.id.tv_rest);
        assertEquals("reset", host.calls.get(host.calls.size() - 1));
        assertNull(shown("calendar日历"));
    }

    @Test
    public void calendarUtilDialogWithDayTypeAcceptsOnlyMarkedDays() {
        CalendarUtil.getCalenDar().setTimeType("day").setSchemeTimeList(new ArrayList<>(Arrays.asList("20240310", "20240312")))
                .setSelectYearMonthDay("2024-3-12").showCalendar(activity.getSupportFragmentManager(), host);
        DialogFragment dialog = shown("calendar日历");
        // 11 March is not in the scheme list, so tapping it selects nothing; the 10th is, so OK
        // reports the 10th.
        tapDay(dialog, 2024, 3, 11, false);
        tapDay(dialog, 2024, 3, 10, false);
        click(dialog, R.id.ok);
        assertEquals(Arrays.asList("ok 20240310 true"), host.calls);

        // a start day that is not marked is not selected: OK then refuses today's date
        CalendarUtil.getCalenDar().setTimeType("day").setSchemeTimeList(new ArrayList<>(Arrays.asList("20240310")))
                .setSelectYearMonthDay("2024-3-12").showCalendar(activity.getSupportFragmentManager(), host);
        // With the start day unmarked no day is selected. OK then shows the toast, adds no call
        // and still closes the dialog.
        click(shown("calendar日历"), R.id.ok);
        assertEquals("请选择小于或等于今天的日期", toastText());
        assertEquals(1, host.calls.size());
        assertNull(shown("calendar日历"));

        // a week calendar opened without a start day checks a tapped day against the marked ones as well
        int[] t = today();
        // The date is built in the zero-padded yyyyMMdd form that the scheme list uses.
        String today = String.format("%d%02d%02d", t[0], t[1], t[2]);
        CalendarUtil.getCalenDar().setTimeType("week").setSchemeTimeList(new ArrayList<>(Arrays.asList(today)))
                .showCalendar(activity.getSupportFragmentManager(), host);
        DialogFragment week = shown("calendar日历");
        tapDay(week, t[0], t[1], t[2], false);
        click(week, R.id.ok);
        assertEquals("ok " + today + " true", host.calls.get(1));
    }

    @Test
    public void noRangeDialogReportsATappedDayAtOnceAndOkResets() {
        Bundle args = new Bundle();
        args.putString("selectYearMonthDay", "2024-3-15");
        CalendarNoRangeDialogFragment dialog = CalendarNoRangeDialogFragment.newInstance();
        dialog.setArguments(args);
        dialog.setCalendarListener(host);
        dialog.show(activity.getSupportFragmentManager(), "noRange");
        shown("noRange");
        // The header joins the year and month, and 15 March 2024 shows as its weekday, a Friday.
        assertEquals("2024-3月", text(dialog, R.id.tv_year));
        assertEquals("星期五", text(dialog, R.id.tv_day));
        // This dialog's month view keeps six rows whatever the month's length. A tap reports at
        // once and closes the dialog, with no OK needed.
        tapDay(dialog, 2024, 3, 8, true);
        assertEquals(Arrays.asList("ok 20240308 true"), host.calls);
        assertNull(shown("noRange"));

        CalendarNoRangeDialogFragment again = CalendarNoRangeDialogFragment.newInstance();
        again.setArguments(new Bundle());
        again.setCalendarListener(host);
        again.show(activity.getSupportFragmentManager(), "noRange");
        shown("noRange");
        // Given an empty Bundle, OK reports reset rather than a day.
        click(again, R.id.ok);
        assertEquals("reset", host.calls.get(1));
        assertNull(shown("noRange"));
    }

    @Test
    public void newCalendarDialogBlocksFutureDaysAndPagingPastThisMonth() {
        int[] t = today();
        Bundle args = new Bundle();
        args.putString("selectYearMonthDay", t[0] + "-" + t[1] + "-" + t[2]);
        NewCalendarDialogFragment dialog = NewCalendarDialogFragment.newInstance();
        dialog.setArguments(args);
        dialog.setCalendarListener(host);
        dialog.show(activity.getSupportFragmentManager(), "new");
        shown("new");
        // From the current month, next-page is refused silently.
        click(dialog, R.id.ll_next_page);
        assertTrue(host.calls.isEmpty());
        click(dialog, R.id.ll_previous_page);
        assertEquals("previous " + firstOfMonth(t[0], t[1] - 1), host.calls.get(0));
        // After going back one month, next-page is allowed again and reports the first of today's
        // month.
        click(dialog, R.id.ll_next_page);
        assertEquals("next " + firstOfMonth(t[0], t[1]), host.calls.get(1));
        assertEquals(t[0] + "-" + t[1] + "月", text(dialog, R.id.tv_year));

        // next year: every day is later than today, so taps are refused and the dialog stays
        NewCalendarDialogFragment future = NewCalendarDialogFragment.newInstance();
        Bundle later = new Bundle();
        later.putString("selectYearMonthDay", (t[0] + 1) + "-6-15");
        future.setArguments(later);
        future.setCalendarListener(host);
        future.show(activity.getSupportFragmentManager(), "future");
        shown("future");
        // Every day of next year is after today, so the tap is refused and the log stays at two
        // entries.
        tapDay(future, t[0] + 1, 6, 20, true);
        assertEquals(2, host.calls.size());
        assertTrue(future.getDialog().isShowing());

        // The first dialog is still open on today's month. The first of the month is never after
        // today, so the tap reports it and the dialog is removed.
        tapDay(dialog, t[0], t[1], 1, true);
        assertEquals("ok " + String.format("%d%02d01", t[0], t[1]) + " true", host.calls.get(2));
        assertFalse(dialog.isAdded());

        // given no arguments, it opens on this month
        NewCalendarDialogFragment bare = NewCalendarDialogFragment.newInstance();
        bare.setCalendarListener(host);
        bare.show(activity.getSupportFragmentManager(), "bare");
        // Even with no arguments at all, not even an empty Bundle, the dialog opens on the current
        // month.
        assertEquals(t[0] + "-" + t[1] + "月", text(shown("bare"), R.id.tv_year));
    }
}
