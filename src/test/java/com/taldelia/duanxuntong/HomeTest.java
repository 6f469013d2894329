/*
 * Exercises the Home tab of MainActivity under Robolectric. It covers followed products with price
 * colours, unread dots and pinned tags, the row menu for pinning and hiding with its undo bar, the
 * offline search, the scrolling title bar, the oil ticker and its paged popup, and the usage
 * guide. openHome must run first, because it fills main, home and list, which every helper reads.
 * Every screen built, whether the shell or one reached through next, goes into started, so
 * closeScreens can tear them all down after each test. Rows are found by product name through the
 * adapter's data.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.model.HomeProductModel;
import com.taldelia.duanxuntong.ui.activity.GuideDetailActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.ProductInfoListActivity;
import com.taldelia.duanxuntong.ui.activity.SearchActivity;
import com.taldelia.duanxuntong.ui.activity.ShareFriendsActivity;
import com.taldelia.duanxuntong.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** H1–H10, H-S1: the Home tab, its popups and the offline search. */
@Config(qualifiers = "h1400dp")
public class HomeTest extends AppTest {

    /**
     * In build order, so index 0 is always the MainActivity shell from openHome.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private MainActivity main;
    private View home;
    private RecyclerView list;

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            // Runs the lifecycle down for every screen the test built, including ones already
            // paused.
            c.pause().stop().destroy();
        }
    }

    /** Logs in, opens Main and waits for Home's first load (products and ticker). */
    private void openHome(String account) {
        loginAs(account);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        main = c.get();
        // The view of the HomeFragment page inside the shell.
        home = MainShellTest.page(main, HomeFragment.class);
        MainShellTest.settle();
        // While a request runs, the loading view stands in for the list.
        AppDriver.await(() -> home.findViewById(R.id.rv_content) != null);
        list = home.findViewById(R.id.rv_content);
        // Lets the freshly attached list lay out its rows.
        AppDriver.runFor(50);
    }

    private Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the started screen with its original intent, so extras such as model and list
        // reach it, and runs it through setup.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent).setup();
        started.add(c);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Requires an explicit intent; an unknown class turns into an AssertionError so the
            // test fails plainly.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static BaseQuickAdapter<HomeProductModel.ProductBean, ?> adapter(RecyclerView rv) {
        // Unchecked: the element type is assumed, and a different adapter would only fail when its
        // data is read.
        return (BaseQuickAdapter<HomeProductModel.ProductBean, ?>) rv.getAdapter();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Taken from the adapter data, not from views, so rows off screen still count.
        for (HomeProductModel.ProductBean bean : adapter(list).getData()) {
            out.add(bean.getName());
        }
        return out;
    }

    /** The laid-out row of a product. */
    private View row(String name) {
        AppDriver.runFor(50);
        int i = names().indexOf(name);
        assertTrue(name + " is listed", i >= 0);
        // Adapter positions include header rows. With one header, for example, the product at data
        // index 2 sits at position 3.
        return list.findViewHolderForAdapterPosition(i + adapter(list).getHeaderLayoutCount()).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int color(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }

    private int res(int colorId) {
        return ContextCompat.getColor(main, colorId);
    }

    /** A finger pulling the view down (dy &gt; 0) or up. */
    static void pull(View view, float dy) {
        // Uses one base time with events 10 ms apart, ending at +120 ms. With dy 0 the finger
        // stays put, so the gesture acts as a tap.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private Dialog operate(String name) {
        // Opens the row's menu, which is found as the dialog showing the product name.
        row(name).findViewById(R.id.ll_operate).performClick();
        return MainShellTest.awaitDialogWith(name);
    }

    @Test
    public void followedProductsShowPriceLatestMessageUnreadDotAndPinnedTag() {
        openHome("zhangsan");
        // 汽油 is pinned and comes first; 天然橡胶, hidden in the catalogue, does not appear at all.
        assertEquals("pinned first, hidden left out", Arrays.asList("汽油", "PP聚丙烯", "电解铜", "LNG液化天然气"), names());
        View petrol = row("汽油");
        assertEquals(View.VISIBLE, petrol.findViewById(R.id.tv_top).getVisibility());
        assertEquals(View.GONE, row("电解铜").findViewById(R.id.tv_top).getVisibility());
        // A leading + goes with rise_color on the price, and a leading - with fall_color on the
        // rate.
        assertTrue(text(petrol, R.id.tv_price_rate).startsWith("+"));
        assertEquals(res(R.color.rise_color), color(petrol, R.id.tv_price));
        assertTrue(text(row("电解铜"), R.id.tv_price_rate).startsWith("-"));
        assertEquals(res(R.color.fall_color), color(row("电解铜"), R.id.tv_price_rate));
        // LNG液化天然气 has no price: its price text is empty and its rate uses flat_color.
        assertEquals("", text(row("LNG液化天然气"), R.id.tv_price));
        assertEquals(res(R.color.flat_color), color(row("LNG液化天然气"), R.id.tv_price_rate));
        assertTrue(text(petrol, R.id.tv_content).contains("汽油"));
        for (String name : names()) {
            assertEquals(name + " unread", View.VISIBLE, row(name).findViewById(R.id.red_dot).getVisibility());
        }

        // a pull to refresh fetches the list again
        adapter(list).setNewData(null);
        pull(home.findViewById(R.id.srl_content), 600);
        MainShellTest.settle();
        assertEquals(Arrays.asList("汽油", "PP聚丙烯", "电解铜", "LNG液化天然气"), names());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAProductOpensItsFeedAndReadingItClearsTheDot() {
        openHome("zhangsan");
        row("电解铜").performClick();
        ActivityController<MainActivity> shell = (ActivityController<MainActivity>) started.get(0);
        // Pausing the shell before the feed is built stands for leaving Home; resuming it later
        // brings the read state back.
        shell.pause();
        Activity feed = next();
        assertEquals(ProductInfoListActivity.class, feed.getClass());
        HomeProductModel.ProductBean model = feed.getIntent().getParcelableExtra("model");
        // The feed receives the tapped product as a parcelable whose channelId is 311.
        assertEquals(311, model.getChannelId());
        AppDriver.await(() -> AppDriver.texts(feed.getWindow().getDecorView()).contains("电解铜"));
        MainShellTest.settle();

        feed.finish();
        shell.resume();
        MainShellTest.settle();
        // A read product's dot becomes INVISIBLE rather than GONE, while unread ones stay VISIBLE.
        assertEquals(View.INVISIBLE, row("电解铜").findViewById(R.id.red_dot).getVisibility());
        assertEquals(View.VISIBLE, row("汽油").findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void pinAndUnpinFromTheRowMenu() {
        openHome("zhangsan");
        Dialog menu = operate("电解铜");
        // An unpinned product's menu offers 置顶产品, and a pinned one offers 取消置顶.
        assertTrue(AppDriver.texts(menu.getWindow().getDecorView()).contains("置顶产品"));
        menu.findViewById(R.id.ll_top).performClick();
        assertFalse(menu.isShowing());
        // Pinned products lead the list, so 电解铜 joins 汽油 in the first two places.
        AppDriver.await(() -> names().subList(0, 2).containsAll(Arrays.asList("汽油", "电解铜")));
        assertEquals("已置顶", MainShellTest.toastText());
        assertEquals(View.VISIBLE, row("电解铜").findViewById(R.id.tv_top).getVisibility());

        menu = operate("汽油");
        assertTrue(AppDriver.texts(menu.getWindow().getDecorView()).contains("取消置顶"));
        menu.findViewById(R.id.ll_top).performClick();
        // After unpinning, 电解铜 leads alone and 汽油 falls below index 1.
        AppDriver.await(() -> names().get(0).equals("电解铜") && names().indexOf("汽油") > 1);
        assertEquals("已取消置顶", MainShellTest.toastText());
        assertEquals(View.GONE, row("汽油").findViewById(R.id.tv_top).getVisibility());
    }

    private void hide(String name) {
        operate(name).findViewById(R.id.ll_uninterested).performClick();
        MaterialDialog confirm = (MaterialDialog) MainShellTest.awaitDialogWith("确定隐藏该产品？");
        // Hiding needs this second confirmation; the menu tap alone removes nothing.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(() -> !names().contains(name));
    }

    @Test
    public void hidingAProductCanBeUndoneFromTheTipsBar() {
        openHome("zhangsan");
        hide("PP聚丙烯");
        View bar = home.findViewById(R.id.htv);
        // The htv tips bar names the hidden product and shows 已隐藏 with an undo action.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_root).getVisibility());
        assertEquals("PP聚丙烯", text(bar, R.id.tv_content));
        assertEquals("已隐藏", text(bar, R.id.tv_content_tips));
        AppDriver.runFor(600);
        bar.findViewById(R.id.tv_revoke).performClick();
        // Undo puts PP聚丙烯 back at its earlier index 1.
        AppDriver.await(() -> names().indexOf("PP聚丙烯") == 1);

        // the server shows it again too
        pull(home.findViewById(R.id.srl_content), 600);
        MainShellTest.settle();
        assertEquals(Arrays.asList("汽油", "PP聚丙烯", "电解铜", "LNG液化天然气"), names());
    }

    @Test
    public void withoutUndoTheHiddenLastProductLeavesTheEmptyView() {
        openHome("lisi");
        assertEquals(Arrays.asList("PE聚乙烯"), names());
        hide("PE聚乙烯");
        View empty = home.findViewById(R.id.csl_empty);
        // While the undo bar shows, the empty view stays hidden even though the list has no
        // products.
        assertEquals("not while undo is possible", View.GONE, empty.getVisibility());
        // After 5 s the bar has gone and only then does the empty view appear.
        AppDriver.runFor(5000);
        assertEquals(View.GONE, home.findViewById(R.id.htv).findViewById(R.id.rl_root).getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());

        pull(home.findViewById(R.id.srl_content), 600);
        MainShellTest.settle();
        // The server also no longer lists the product, so the hide was kept.
        assertTrue(names().isEmpty());
    }

    @Test
    public void searchFiltersTheFollowedProductsOffline() {
        openHome("zhangsan");
        home.findViewById(R.id.ll_search).performClick();
        Activity search = next();
        assertEquals(SearchActivity.class, search.getClass());
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.rv_content);

        // Nothing has been typed yet, so searching is refused with a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入内容不能为空", MainShellTest.toastText());

        input.setText("pp");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.runFor(50);
        // The filter runs over the followed products passed in, so a short runFor suffices without
        // awaiting a request.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("PP聚丙烯", ((TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());

        // special characters are filtered out of the input
        input.setText("P*P");
        // The * is stripped as the text is set, before any search.
        assertEquals("PP", input.getText().toString());

        input.setText("铜");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.runFor(50);
        // 铜 matches 电解铜 as the only row, which opens its feed with channelId 311.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity feed = next();
        assertEquals(ProductInfoListActivity.class, feed.getClass());
        assertEquals(311, ((HomeProductModel.ProductBean) feed.getIntent().getParcelableExtra("model")).getChannelId());

        input.setText("橡胶");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.runFor(50);
        // 橡胶 matches only 天然橡胶, which is hidden and therefore not among the searched products.
        assertTrue("hidden products are not searched", AppDriver.texts(results).contains("搜索产品无结果"));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void scrolledDownTheTitleBarOffersTheSearch() {
        openHome("zhangsan");
        View bar = home.findViewById(R.id.rl_hidden_top);
        assertEquals(View.GONE, bar.getVisibility());
        list.scrollBy(0, 400);
        AppDriver.runFor(1000);
        // Scrolling the list down 400 px reveals the compact bar with its own search icon.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.iv_hidden_search).performClick();
        Activity search = next();
        assertEquals(SearchActivity.class, search.getClass());
        // The search receives the four followed products in the list extra.
        assertEquals(4, search.getIntent().getParcelableArrayListExtra("list").size());
        list.scrollBy(0, -400);
        AppDriver.runFor(1000);
        // Scrolling back to the top hides the bar again.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theOilTickerShowsTheCurrentQuotesAndMovesOn() {
        openHome("zhangsan");
        RecyclerView ticker = home.findViewById(R.id.ap_rv);
        assertEquals(View.VISIBLE, ticker.getVisibility());
        // The first quote is NYMEX原油 at 78.42, with a rising change.
        View first = ticker.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("NYMEX原油", text(first, R.id.tv_title));
        assertEquals("78.42", text(first, R.id.tv_price));
        assertEquals(res(R.color.rise_color), color(first, R.id.tv_raise_pecentage));
        // one row every 3 s
        AppDriver.runFor(3500);
        assertEquals("ICE布油", text(ticker.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void theOilPopupPagesThroughTheReports() {
        openHome("zhangsan");
        View ticker = home.findViewById(R.id.ap_rv);
        AppDriver.runFor(600);
        // A motionless pull, i.e. a tap, on the ticker opens the 油品动态 popup.
        pull(ticker, 0);
        Dialog popup = MainShellTest.awaitDialogWith("油品动态");
        RecyclerView reports = popup.findViewById(R.id.rcv_oil_papaer);
        // The first page brings 21 reports.
        AppDriver.await(() -> reports.getAdapter().getItemCount() == 21);
        AppDriver.await(() -> AppDriver.texts(popup.getWindow().getDecorView())
                .containsAll(Arrays.asList("NYMEX原油", "78.42", "美元人民币", "7.2315")));
        reports.scrollToPosition(20);
        AppDriver.runFor(50);
        // a load-more whose connection drops adds nothing, and the next pull asks for page 2 again
        AppDriver.watchRequests("/oil/report");
        pull(popup.findViewById(R.id.srl_oil_papaer), -600);
        MainShellTest.settle();
        AppDriver.runFor(500);
        // The failed load-more left the count at 21.
        assertEquals(21, reports.getAdapter().getItemCount());
        pull(popup.findViewById(R.id.srl_oil_papaer), -600);
        // The retried page 2 adds 6 reports, bringing the total to 27.
        AppDriver.await(() -> reports.getAdapter().getItemCount() == 27);
        reports.scrollToPosition(26);
        AppDriver.runFor(50);
        pull(popup.findViewById(R.id.srl_oil_papaer), -600);
        MainShellTest.settle();
        // A pull past the last page only shows a toast and adds nothing.
        assertEquals("已经是最后一页", MainShellTest.toastText());
        assertEquals(27, reports.getAdapter().getItemCount());
    }

    @Test
    public void theUsageGuideOpensAndSharesTheApp() {
        // wangwu follows no products; the guide shows and the empty view stays hidden.
        openHome("wangwu");
        View guide = home.findViewById(R.id.csl_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.csl_empty).getVisibility());
        AppDriver.runFor(600);
        guide.performClick();
        Activity detail = next();
        assertEquals(GuideDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.ll_share).performClick();
        assertEquals(ShareFriendsActivity.class, next().getClass());
    }

    @Test
    public void closingTheGuideCanBeUndone() {
        openHome("wangwu");
        View guide = home.findViewById(R.id.csl_guide);
        home.findViewById(R.id.iv_close_guide).performClick();
        MaterialDialog confirm = (MaterialDialog) MainShellTest.awaitDialogWith("关闭后将不再显示此说明确认关闭吗？");
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // The default of true means a false result was really written by closing.
        assertFalse(SpHelpUtils.getBoolean("SP_SHOW_HOME_GUIDE", true));
        View bar = home.findViewById(R.id.htv);
        // The undo bar now names the guide and shows 已删除.
        assertEquals("新手操作提示", text(bar, R.id.tv_content));
        assertEquals("已删除", text(bar, R.id.tv_content_tips));
        AppDriver.runFor(600);
        bar.findViewById(R.id.tv_revoke).performClick();
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The default of false means a true result was really written back by the undo.
        assertTrue(SpHelpUtils.getBoolean("SP_SHOW_HOME_GUIDE", false));
        AppDriver.runFor(1000);
        // Once the guide is back, the empty view stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.csl_empty).getVisibility());
    }

    @Test
    public void theEmptyStateLeadsToTheProductTab() {
        // Turning the guide off before Home loads leaves only the empty state for wangwu.
        SpHelpUtils.put("SP_SHOW_HOME_GUIDE", false);
        openHome("wangwu");
        assertEquals(View.GONE, home.findViewById(R.id.csl_guide).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.csl_empty).getVisibility());
        home.findViewById(R.id.tv_select_interest).performClick();
        // tv_select_interest moves the pager to page 1, the Product tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
    }
}
