/*
 * Tests the page listing one unit's messages: paging by a cursor taken from the last loaded row,
 * filtering by a day picked in a calendar dialog, a push on/off toggle, and opening a message for
 * a result. openHistory builds the page for a unit id, waits until the first answer fills the
 * list, and stores the activity and list in fields. The other helpers read those fields, so
 * openHistory must run before count, bar, openCalendar or tapDay. Gestures pulls the refresh
 * layout up to load more or down to reload. The fixed screen qualifier keeps the calendar's size
 * stable, so tapDay can compute cell positions from it.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelia.duanxuntong.model.InformationUnitHistoryModel;
import com.taldelia.duanxuntong.ui.activity.InformationUnitHistoryActivity;
import com.taldelia.duanxuntong.ui.activity.ProductInfoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** U1–U3: a unit's messages (by day, paged), its push toggle, opening a message. */
@Config(qualifiers = "w360dp-h1200dp")
public class UnitHistoryTest extends AppTest {

    /**
     * Set by openHistory and replaced on each call; after a second call the helpers read the new
     * page.
     */
    private Activity history;
    private RecyclerView rows;

    /** The unit's page with its first answer shown (the header is adapter position 0). */
    private void openHistory(long unitId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationUnitHistoryActivity.class)
                .putExtra("unitId", unitId);
        history = Robolectric.buildActivity(InformationUnitHistoryActivity.class, intent).setup().get();
        // While the request runs the state view may stand in for the list.
        AppDriver.await(() -> history.findViewById(R.id.rv_content) != null
                && ((RecyclerView) history.findViewById(R.id.rv_content)).getAdapter().getItemCount() > 1);
        // A further 100 ms lets the rows lay out before the list is kept for the helpers.
        AppDriver.runFor(100);
        rows = history.findViewById(R.id.rv_content);
    }

    private int count() {
        // Adapter position 0 is the header, so the item count minus one is the number of messages
        // loaded.
        return rows.getAdapter().getItemCount() - 1;
    }

    /** A view of the title bar (rows hold views with the same ids). */
    private View bar(int id) {
        // Searching only inside the title bar avoids matching the same ids inside rows.
        return history.findViewById(R.id.title_bar).findViewById(id);
    }

    /** Opens the CalendarPopup from the title bar. */
    private Dialog openCalendar() {
        // The calendar icon and the date label take turns: once a day is chosen the icon is
        // invisible and the date shows, so whichever is visible opens the dialog.
        View opener = bar(R.id.iv_calendar).getVisibility() == View.VISIBLE ? bar(R.id.iv_calendar) : bar(R.id.tv_date);
        opener.performClick();
        AppDriver.runFor(100);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the calendar cell of today plus the given number of days (the month shown starts on Sunday). */
    private static void tapDay(Dialog calendar, int daysFromToday) {
        ViewGroup calendarView = calendar.findViewById(R.id.calendarView);
        // The month grid is the second child of the calendar view's first child.
        View month = ((ViewGroup) calendarView.getChildAt(0)).getChildAt(1);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts cells from the top left: the blank cells before the 1st (its weekday minus
        // Sunday), plus today's day minus one, plus the offset. For a month starting on Wednesday
        // (4) with today the 10th, the index is 3 + 9 = 12, which is row 1, column 5.
        int index = (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
                + daysFromToday;
        // Cells are a seventh of the inner width and 56dp tall, and the tap aims half a cell into
        // its column and row so it lands on the cell centre.
        float cellWidth = (month.getWidth() - month.getPaddingLeft() - month.getPaddingRight()) / 7f;
        float cellHeight = 56 * month.getResources().getDisplayMetrics().density;
        float x = month.getPaddingLeft() + (index % 7 + 0.5f) * cellWidth;
        float y = month.getPaddingTop() + (index / 7 + 0.5f) * cellHeight;
        // The cells get their size when the month is drawn, as it is on screen before any tap.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A down then an up at the same spot and time make a tap on that cell.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            month.dispatchTouchEvent(event);
            event.recycle();
        }
        AppDriver.runFor(200);
    }

    @Test
    public void messagesPageByCursorAndFilterByAChosenDay() {
        loginAs("zhangsan");
        // PP期货盘面: 40 messages, 5 of them today.
        openHistory(1113);
        assertEquals("PP期货盘面", ((TextView) history.findViewById(R.id.tv_name)).getText().toString());
        // The first answer holds 20 messages; one pull up asks for the next 20 after the last
        // row's cursor.
        assertEquals(20, count());
        View pane = history.findViewById(R.id.srl_content);
        Gestures.pullUp(pane, rows);
        AppDriver.await(() -> count() == 40);
        Gestures.pullUp(pane, rows);
        // the refresh layout takes no pull while that load runs
        MainShellTest.settle();
        // Half a second later the count is still 40, since this unit has no messages beyond those.
        AppDriver.runFor(500);
        assertEquals(40, count());
        // Pulling down reloads from the start, dropping back to the first 20.
        Gestures.pullDown(pane, rows);
        AppDriver.await(() -> count() == 20);

        // Choosing today filters the list to today's 5 messages; the bar then shows month/day over
        // the year and hides the icon.
        tapDay(openCalendar(), 0);
        AppDriver.await(() -> count() == 5);
        Calendar today = Calendar.getInstance();
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "\n" + today.get(Calendar.YEAR),
                ((TextView) bar(R.id.tv_date)).getText().toString());
        assertEquals(View.INVISIBLE, bar(R.id.iv_calendar).getVisibility());

        // Reset drops the day filter: the first 20 come back, the icon shows and the date label
        // hides.
        openCalendar().findViewById(R.id.tv_reset).performClick();
        AppDriver.await(() -> count() == 20);
        assertEquals(View.VISIBLE, bar(R.id.iv_calendar).getVisibility());
        assertEquals(View.INVISIBLE, bar(R.id.tv_date).getVisibility());
    }

    @Test
    public void aLastMessageWithoutSortValuesEndsTheLoadMoreSoTheNextPullIsTaken() {
        loginAs("zhangsan");
        openHistory(1113);
        // The 20th row's search-after values are what the next page is requested with.
        @SuppressWarnings("unchecked")
        List<String> cursor = ((BaseQuickAdapter<InformationUnitHistoryModel.HistoryPageInfoBean.ListBean, ?>)
                rows.getAdapter()).getData().get(19).getSearchAfterSort();
        List<String> kept = new ArrayList<>(cursor);
        // The list is emptied in place, so the pull below finds no cursor and the count stays at
        // 20; restoring the values then shows the next pull is still accepted and loads 40.
        cursor.clear();
        View pane = history.findViewById(R.id.srl_content);
        Gestures.pullUp(pane, rows);
        MainShellTest.settle();
        assertEquals(20, count());

        cursor.addAll(kept);
        Gestures.pullUp(pane, rows);
        AppDriver.await(() -> count() == 40);
    }

    @Test
    public void calendarBlocksFutureDaysAndLaterMonths() {
        loginAs("zhangsan");
        openHistory(1113);
        Dialog calendar = openCalendar();
        TextView shown = calendar.findViewById(R.id.tv_date);
        Calendar today = Calendar.getInstance();
        // The dialog title is the year and a two-digit month; pressing next from the current month
        // leaves it unchanged, so later months are never shown.
        String thisMonth = String.format("%d.%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        assertEquals(thisMonth, shown.getText().toString());
        calendar.findViewById(R.id.fl_next).performClick();
        assertEquals(thisMonth, shown.getText().toString());

        // Tomorrow's cell does not select: the dialog stays open, the icon stays visible and the
        // list keeps its 20 rows.
        tapDay(calendar, 1);
        assertTrue(calendar.isShowing());
        assertEquals(View.VISIBLE, bar(R.id.iv_calendar).getVisibility());
        assertEquals(20, count());

        calendar.findViewById(R.id.fl_previous).performClick();
        // Previous goes back one month; Calendar.add rolls the year back when the current month is
        // January.
        today.add(Calendar.MONTH, -1);
        assertEquals(String.format("%d.%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1), shown.getText().toString());
    }

    @Test
    public void titleBarButtonTurnsPushOffAndReturnsTheStatus() {
        loginAs("zhangsan");
        openHistory(1111);
        TextView headerPush = history.findViewById(R.id.tv_push);
        assertEquals("关闭推送", headerPush.getText().toString());
        View titlePush = history.findViewById(R.id.ll_title_push);
        assertEquals(View.GONE, titlePush.getVisibility());
        // Scrolling the list 600 px moves the header away, which brings the title-bar push button
        // into view.
        rows.scrollBy(0, 600);
        AppDriver.runFor(100);
        assertEquals(View.VISIBLE, titlePush.getVisibility());

        titlePush.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定关闭推送通知？", confirm.getTitleView().getText().toString());
        // Confirming turns push off; both the bar and the header then offer to receive push, and
        // the page's result carries status 0 for its caller.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(() -> "接收推送".equals(((TextView) bar(R.id.tv_title_push)).getText().toString()));
        assertEquals("接收推送", headerPush.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertEquals(0, shadowOf(history).getResultIntent().getIntExtra("status", -1));

        // Opening the page again shows that the off state outlives this page instance.
        openHistory(1111);
        assertEquals("接收推送", ((TextView) history.findViewById(R.id.tv_push)).getText().toString());
    }

    @Test
    public void aMessageOpensItsDetailForAResult() {
        loginAs("zhangsan");
        openHistory(1111);
        // Position 1 is the first message after the header; it opens the detail for a result with
        // the page's request code, the message id and the unit id.
        Gestures.tapRow(rows, 1);
        ShadowActivity.IntentForResult row = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(ProductInfoDetailActivity.class.getName(), row.intent.getComponent().getClassName());
        assertEquals(InformationUnitHistoryActivity.REQUEST_PUSH_CODE, row.requestCode);
        assertEquals("1111000", row.intent.getStringExtra("msgId"));
        assertEquals(1111L, row.intent.getLongExtra("unitId", 0));

        // A tap on the second message's content view also opens its detail, this time for id
        // 1111001.
        Gestures.row(rows, 2).findViewById(R.id.tv_content).performClick();
        assertEquals("1111001", shadowOf(history).getNextStartedActivityForResult().intent.getStringExtra("msgId"));
    }
}
