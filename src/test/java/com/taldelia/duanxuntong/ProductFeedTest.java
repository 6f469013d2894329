/*
 * Robolectric tests for a product's message feed (ProductInfoListActivity) and for search inside
 * one product (ProductInfoSearchActivity). Each test logs in and builds the screen from an intent
 * shaped like the one the app passes. AppDriver waits until backend data has reached the adapter,
 * and the test then acts with clicks or synthetic MotionEvents. openFeed sets the field feed,
 * which items and firstContent read, so those helpers need openFeed first. pull sends drags,
 * tapDay computes a calendar cell's centre from the month view's size, and the search helpers find
 * the result fragment among the activity's fragments.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.haibin.calendarview.BaseMonthView;
import com.haibin.calendarview.CalendarView;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.model.ArticleBean;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.ui.activity.ProductInfoDetailActivity;
import com.taldelia.duanxuntong.ui.activity.ProductInfoListActivity;
import com.taldelia.duanxuntong.ui.activity.ProductInfoSearchActivity;
import com.taldelia.duanxuntong.ui.activity.ProductIntroductionActivity;
import com.taldelia.duanxuntong.ui.fragment.ProductInfoSearchResultFragment;
import com.taldelia.duanxuntong.utils.HomeReadProductUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** P1–P8, P-S1: a product's message feed, its date picker, price popup, links, copy, and search in the product. */
public class ProductFeedTest extends AppTest {

    /**
     * JUnit makes a new test instance for each test, so this holds only the screen that openFeed
     * built in the current test.
     */
    private Activity feed;

    /** Lets ButterKnife's click debounce re-arm (it posts to the main looper), so the next test's clicks count. */
    @After
    public void settle() {
        AppDriver.runFor(10);
    }

    /** Opens the feed the way Home does: ProductInfoListActivity with the row's ProductBean as "model". */
    private Activity openFeed(long channelId, String name) {
        loginAs("zhangsan");
        // The JSON is built by concatenation, so name must not contain a double quote or
        // backslash.
        HomeProductModel.ProductBean bean = new Gson().fromJson("{\"channelId\":" + channelId + ",\"name\":\"" + name
                + "\",\"imageUrl\":\"https://img.example/product/" + channelId + ".png\"}", HomeProductModel.ProductBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoListActivity.class);
        intent.putExtra("model", bean);
        feed = Robolectric.buildActivity(ProductInfoListActivity.class, intent).setup().get();
        // The wait ends once the first page of messages is in the adapter.
        AppDriver.await(() -> items().size() > 0);
        return feed;
    }

    /**
     * The cast is unchecked because getAdapter returns the base adapter type.
     */
    @SuppressWarnings("unchecked")
    private List<ArticleBean> items() {
        // while a request runs, the loading state view stands in for the list
        RecyclerView rv = feed.findViewById(R.id.rv_content);
        // An empty list rather than null lets await lambdas call size() while the list is not yet
        // present.
        return rv == null ? Collections.emptyList() : ((BaseQuickAdapter<ArticleBean, ?>) rv.getAdapter()).getData();
    }

    private static LocalDate dayOf(long millis) {
        // Uses the system default zone, the same zone LocalDate.now uses, so comparisons with
        // today agree.
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A vertical drag on the refresh layout: up at the list's end loads more, down at its top refreshes. */
    private static void pull(View srl, boolean up) {
        RecyclerView rv = srl.findViewById(R.id.rv_content);
        if (up) {
            // Scrolling to the matching end first lets the refresh layout take the drag as
            // load-more or refresh instead of a list scroll.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        } else {
            rv.scrollToPosition(0);
        }
        // Runs the looper so the scroll is laid out before the touch events arrive.
        AppDriver.runFor(10);
        float x = srl.getWidth() / 2f;
        float y = srl.getHeight() / 2f;
        // The drag covers the full height from the centre: with a height of 800 the finger moves
        // from 400 to -400 upward, in ten steps of 80.
        float dy = up ? -srl.getHeight() : srl.getHeight();
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten MOVE events 10 ms apart, then UP at t + 110, give the gesture a steady speed.
        for (int i = 1; i <= 10; i++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static String toastText() {
        // Works only for custom-view toasts; with no toast or a plain one it throws
        // NullPointerException.
        TextView tv = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default);
        return tv.getText().toString();
    }

    /** The first item's content view (the list's row views sit after the header). */
    private View firstContent() {
        RecyclerView rv = feed.findViewById(R.id.rv_content);
        // Returns a holder only for rows that have been laid out; otherwise
        // findViewHolderForAdapterPosition gives null.
        return rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
    }

    /** Taps a day cell of the calendar popup's month grid (weeks start on Sunday, 6 rows). */
    private static void tapDay(CalendarView calendarView, LocalDate shownMonth, LocalDate day) {
        BaseMonthView month = findMonthView(calendarView);
        LocalDate first = shownMonth.withDayOfMonth(1);
        // getValue runs from Monday = 1 to Sunday = 7, and % 7 turns Sunday into 0, giving the
        // number of blank cells before day 1; a month starting on Wednesday gives 3.
        int offset = first.getDayOfWeek().getValue() % 7;
        // With offset 3, day 15 gives index 3 + 14 = 17; a day in the next month runs past the
        // month's end into the trailing cells.
        int index = offset + (int) (day.toEpochDay() - first.toEpochDay());
        // The padded area is split evenly into 7 columns and 6 rows.
        float w = (month.getWidth() - month.getPaddingLeft() - month.getPaddingRight()) / 7f;
        float h = (month.getHeight() - month.getPaddingTop() - month.getPaddingBottom()) / 6f;
        // Adding 0.5 aims at the cell centre: index 17 is column 3 (17 % 7) and row 2 (17 / 7).
        float x = month.getPaddingLeft() + (index % 7 + 0.5f) * w;
        float y = month.getPaddingTop() + (index / 7 + 0.5f) * h;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart at the same point make a tap, not a long press.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search returning the first month view found, or null, on which tapDay would
     * throw.
     */
    private static BaseMonthView findMonthView(View view) {
        if (view instanceof BaseMonthView) {
            return (BaseMonthView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseMonthView found = findMonthView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- P1

    @Test
    public void feedShowsTodaysMessagesUnderThePriceHeaderAndPagesThroughThem() {
        openFeed(111, "PP聚丙烯");
        // The first page holds 20 messages.
        assertEquals(20, items().size());
        TextView infoNumber = feed.findViewById(R.id.tv_info_number);
        assertEquals("产品信息数量3", infoNumber.getText().toString());
        TextView price = feed.findViewById(R.id.tv_price);
        // The price is digits only, and the title bar repeats the same figure.
        assertTrue(price.getText().toString().matches("\\d+"));
        assertEquals(price.getText().toString(), ((TextView) feed.findViewById(R.id.tv_title_price)).getText().toString());
        // viewing today marks the product read with its newest message's time
        assertEquals(Long.valueOf(items().get(0).getPublishTime()), HomeReadProductUtils.getReadProduct().get(111L));

        View srl = feed.findViewById(R.id.srl_content);
        // Each pull at the end loads the next page: 20, then 40, then 60, then 61, because the
        // last page holds one message.
        for (int expected : new int[]{40, 60, 61}) {
            pull(srl, true);
            AppDriver.await(() -> items().size() == expected);
            // The pause lets the load-more state settle before the next drag, or the drag may not
            // start another load.
            AppDriver.runFor(1000);
        }
        Set<String> ids = new HashSet<>();
        for (ArticleBean item : items()) {
            ids.add(item.getMsgId());
            assertEquals(LocalDate.now(), dayOf(item.getPublishTime()));
        }
        // 61 distinct msgIds show the pages neither overlap nor repeat rows.
        assertEquals(61, ids.size());
    }

    @Test
    public void pullToRefreshReportsHowManyMessagesAreNew() {
        openFeed(111, "PP聚丙烯");
        // One new message is published before the refresh so exactly one counts as new.
        String msgId = backend.publish(1111, "华东拉丝报价", "华东PP拉丝午后成交7700元/吨。");
        pull(feed.findViewById(R.id.srl_content), false);
        // The wait ends once the new message is at the top of the list.
        AppDriver.await(() -> !items().isEmpty() && msgId.equals(items().get(0).getMsgId()));
        assertEquals("更新1条新信息", toastText());
        // Refresh reloads only the first page, so the list holds 20 items, not 21 or 40.
        assertEquals(20, items().size());
    }

    @Test
    public void productWithoutPriceGetsTheNameHeaderThatAlsoOpensTheIntroduction() {
        openFeed(221, "LNG液化天然气");
        // Without a price, the price header is hidden and csl_price is not in the hierarchy at
        // all.
        assertEquals(View.GONE, feed.findViewById(R.id.ll_title_price).getVisibility());
        assertNull(feed.findViewById(R.id.csl_price));
        assertEquals("产品信息数量2", ((TextView) feed.findViewById(R.id.tv_info_number_no_price)).getText().toString());
        // The click runs synchronously, so the intent is recorded without running the looper.
        feed.findViewById(R.id.tv_name_no_price).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(ProductIntroductionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(221L, intent.getLongExtra("channelId", 0));
    }

    // ---------------------------------------------------------------- P2

    @Test
    public void calendarPicksAPastDayAndResetGoesBackToToday() {
        openFeed(111, "PP聚丙烯");
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        feed.findViewById(R.id.iv_calendar).performClick();
        AppDriver.runFor(10);
        Dialog popup = ShadowDialog.getLatestDialog();
        tapDay(popup.findViewById(R.id.calendarView), today, yesterday);
        // Picking a past day closes the popup and reloads the list for that day.
        AppDriver.runFor(200);
        assertFalse(popup.isShowing());
        // Done once the first message is no longer from today, or the list is empty.
        AppDriver.await(() -> feed.findViewById(R.id.rv_content) != null && (items().isEmpty() || !dayOf(items().get(0).getPublishTime()).equals(today)));
        for (ArticleBean item : items()) {
            assertEquals(yesterday, dayOf(item.getPublishTime()));
        }
        TextView date = feed.findViewById(R.id.title_bar).findViewById(R.id.tv_date);
        assertEquals(View.VISIBLE, date.getVisibility());
        // The label is the unpadded month/day, a line break, then the year.
        assertEquals(yesterday.getMonthValue() + "/" + yesterday.getDayOfMonth() + "\n" + yesterday.getYear(),
                date.getText().toString());

        // The date label reopens the calendar popup, whose tv_reset returns the feed to today.
        date.performClick();
        AppDriver.runFor(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reset).performClick();
        AppDriver.await(() -> !items().isEmpty() && dayOf(items().get(0).getPublishTime()).equals(today));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.iv_calendar).getVisibility());
        // INVISIBLE keeps the label's space in the title bar while the calendar icon shows again.
        assertEquals(View.INVISIBLE, date.getVisibility());
    }

    @Test
    public void calendarIgnoresAFutureDay() {
        openFeed(111, "PP聚丙烯");
        LocalDate today = LocalDate.now();
        String firstId = items().get(0).getMsgId();
        feed.findViewById(R.id.iv_calendar).performClick();
        AppDriver.runFor(10);
        Dialog popup = ShadowDialog.getLatestDialog();
        // A future day is refused: the popup stays open and the list keeps its first message.
        tapDay(popup.findViewById(R.id.calendarView), today, today.plusDays(1));
        AppDriver.runFor(500);
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.iv_calendar).getVisibility());
        assertEquals(firstId, items().get(0).getMsgId());
    }

    // ---------------------------------------------------------------- P3, P4

    @Test
    public void pricePopupShowsTheDaysPriceAndAChartPerTab() {
        openFeed(111, "PP聚丙烯");
        // The price header opens the popup, and the chart data arrives later, hence the wait.
        feed.findViewById(R.id.csl_price).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        LineChart chart = popup.findViewById(R.id.lc_price);
        AppDriver.await(() -> chart.getData() != null);
        assertEquals("PP拉丝(华东)", ((TextView) popup.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) popup.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("价格来源：华东市场主流成交价", ((TextView) popup.findViewById(R.id.tv_price_source)).getText().toString());
        // The first tab's chart has 30 points; the second tab's has 12.
        assertEquals(30, chart.getData().getEntryCount());

        TabLayout tabs = popup.findViewById(R.id.tab_layout);
        // Clicking the tab's own view goes through TabLayout's click handling, as a finger would.
        tabs.getTabAt(1).view.performClick();
        AppDriver.await(() -> chart.getData() != null && chart.getData().getEntryCount() == 12);
        // The loading view is hidden again once the second chart has loaded.
        assertEquals(View.GONE, popup.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void priceMoreOpensTheSisterAppsStorePage() {
        openFeed(111, "PP聚丙烯");
        feed.findViewById(R.id.csl_price).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        View more = popup.findViewById(R.id.ll_more);
        // Waiting for the name makes sure the popup's data has arrived before ll_more's visibility
        // is read.
        AppDriver.await(() -> ((TextView) popup.findViewById(R.id.tv_name)).getText().length() > 0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://sj.qq.com/appdetail/com.taldelia.shihuatong", intent.getDataString());
    }

    @Test
    public void priceMoreIsHiddenWithoutTheGuide() {
        // Product 112 has no guide, so the popup hides ll_more.
        openFeed(112, "PE聚乙烯");
        feed.findViewById(R.id.csl_price).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        AppDriver.await(() -> ((TextView) popup.findViewById(R.id.tv_name)).getText().length() > 0);
        assertEquals(View.GONE, popup.findViewById(R.id.ll_more).getVisibility());
    }

    // ---------------------------------------------------------------- P5–P8

    @Test
    public void headerOpensTheProductIntroduction() {
        openFeed(111, "PP聚丙烯");
        feed.findViewById(R.id.cv_pic).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(ProductIntroductionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(111L, intent.getLongExtra("channelId", 0));
    }

    @Test
    public void searchIconOpensTheSearchInThisProduct() {
        openFeed(111, "PP聚丙烯");
        feed.findViewById(R.id.iv_search).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(ProductInfoSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(111L, intent.getLongExtra("channelId", 0));
        assertEquals("PP聚丙烯", intent.getStringExtra("productName"));
    }

    @Test
    public void tappingAMessageOpensItsDetail() {
        openFeed(111, "PP聚丙烯");
        ArticleBean first = items().get(0);
        firstContent().performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(ProductInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getMsgId(), intent.getStringExtra("msgId"));
        assertEquals(first.getUnitId(), intent.getLongExtra("unitId", 0));
    }

    @Test
    public void longPressCopiesAMessage() {
        openFeed(111, "PP聚丙烯");
        Gestures.longPress(firstContent());
        // ll_root of the long-press popup is the copy action.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_root).performClick();
        ClipboardManager cm = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(items().get(0).getContent(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", toastText());
        // lifting the finger after the long press opens nothing
        assertNull(shadowOf(feed).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- P-S1

    private FragmentActivity openSearch() {
        return searchScreen().get();
    }

    /**
     * Returns the controller rather than the activity so a test can call recreate on it.
     */
    private ActivityController<ProductInfoSearchActivity> searchScreen() {
        loginAs("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoSearchActivity.class);
        intent.putExtra("channelId", 111L);
        intent.putExtra("productName", "PP聚丙烯");
        return Robolectric.buildActivity(ProductInfoSearchActivity.class, intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static List<ArticleBean> results(FragmentActivity search) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductInfoSearchResultFragment) {
                // Assumes the fragment's view exists; rv_content is missing while the loading view
                // stands in for the list.
                RecyclerView rv = f.getView().findViewById(R.id.rv_content);
                return rv == null ? Collections.emptyList() : ((BaseQuickAdapter<ArticleBean, ?>) rv.getAdapter()).getData();
            }
        }
        // Reached only when no result fragment is attached.
        throw new AssertionError("no result page");
    }

    private static View resultPage(FragmentActivity search) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductInfoSearchResultFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no result page");
    }

    private static void imeSearch(FragmentActivity search, String text) {
        EditText et = search.findViewById(R.id.et_search);
        et.setText(text);
        // onEditorAction with IME_ACTION_SEARCH calls the field's editor action listener, as the
        // keyboard's search key does.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchInAProductHighlightsHitsPagesAndKeepsHistory() {
        FragmentActivity search = openSearch();
        imeSearch(search, "余姚");
        AppDriver.await(() -> results(search).size() > 0);
        // Page 1 of the pager is the result page; page 0 shows the history.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.vp)).getCurrentItem());
        for (ArticleBean item : results(search)) {
            assertTrue(item.getContent().contains("余姚"));
        }
        RecyclerView rv = resultPage(search).findViewById(R.id.rv_content);
        // Runs the looper so the rows are laid out and a holder exists for position 0.
        AppDriver.runFor(10);
        CharSequence content = ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText();
        Spanned spanned = (Spanned) content;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // Exactly one colour span, covering only the keyword.
        assertEquals(1, spans.length);
        assertEquals("余姚", content.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        imeSearch(search, "PP");
        // "PP" matches many messages, so the first page holds a full 20.
        AppDriver.await(() -> results(search).size() == 20 && results(search).get(0).getContent().contains("PP"));
        pull(resultPage(search).findViewById(R.id.srl_content), true);
        AppDriver.await(() -> results(search).size() == 40);

        String history = SpHelpUtils.getString("SP_PRODUCT_INFO_SEARCH_HISTORY", "");
        // History is stored as JSON grouped under a key and then the product name, newest keyword
        // first, so the later search leads.
        assertEquals("{\"10001\":{\"PP聚丙烯\":[\"PP\",\"余姚\"]}}", history);
    }

    @Test
    public void aResultIsCopiedByALongPressWithoutOpeningIt() {
        FragmentActivity search = openSearch();
        imeSearch(search, "余姚");
        AppDriver.await(() -> results(search).size() > 0);
        RecyclerView rv = resultPage(search).findViewById(R.id.rv_content);
        AppDriver.runFor(10);
        Gestures.longPress(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_root).performClick();
        assertEquals("已复制", toastText());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aRecreatedSearchScreenStillSearches() {
        // recreate destroys and rebuilds the activity, so the search listener must be attached
        // again for the search to work.
        FragmentActivity search = searchScreen().recreate().get();
        imeSearch(search, "余姚");
        AppDriver.await(() -> results(search).size() > 0);
        assertEquals(1, ((ViewPager) search.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void blankSearchOnlyToasts() {
        FragmentActivity search = openSearch();
        // A whitespace-only query only toasts: the pager stays on page 0 and nothing is written to
        // history.
        imeSearch(search, "  ");
        assertEquals("输入内容不能为空", toastText());
        assertEquals(0, ((ViewPager) search.findViewById(R.id.vp)).getCurrentItem());
        assertEquals("", SpHelpUtils.getString("SP_PRODUCT_INFO_SEARCH_HISTORY", ""));
    }

    @Test
    public void historyChipsSearchAgainAndCanBeCleared() {
        FragmentActivity first = openSearch();
        imeSearch(first, "余姚");
        AppDriver.runFor(600);
        imeSearch(first, "装置");
        AppDriver.await(() -> results(first).size() > 0);

        // A second search screen reads the history persisted by the first one.
        FragmentActivity search = openSearch();
        View root = search.findViewById(R.id.ll_root);
        assertEquals(View.VISIBLE, root.getVisibility());
        ViewGroup chips = search.findViewById(R.id.fl_history);
        assertEquals("装置", ((TextView) chips.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("余姚", ((TextView) chips.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Tapping the older chip searches again, fills the field and moves that keyword to the
        // front of the history.
        chips.getChildAt(1).performClick();
        AppDriver.await(() -> results(search).size() > 0 && results(search).get(0).getContent().contains("余姚"));
        assertEquals("余姚", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals("{\"10001\":{\"PP聚丙烯\":[\"余姚\",\"装置\"]}}", SpHelpUtils.getString("SP_PRODUCT_INFO_SEARCH_HISTORY", ""));

        // Clearing hides the history section and leaves an empty map for the group key.
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.GONE, root.getVisibility());
        assertEquals("{\"10001\":{}}", SpHelpUtils.getString("SP_PRODUCT_INFO_SEARCH_HISTORY", ""));
    }
}
