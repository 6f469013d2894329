/*
 * Robolectric tests for the product introduction screen: each test logs in through AppTest's
 * loginAs, opens ProductIntroductionActivity with a channelId via openIntroduction, and drives its
 * unit list with Gestures and AppDriver. The fields intro and units are replaced by every
 * openIntroduction call, so bell and tapBell always act on the screen opened last. Adapter
 * position 0 of the unit list is a header, which is why data rows are reached at i + 1. The main,
 * history and search screens are started, resumed or handed results by hand, because Robolectric
 * does not move between activities on its own.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.ui.activity.InformationUnitHistoryActivity;
import com.taldelia.duanxuntong.ui.activity.InformationUnitSearchActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.ProductIntroductionActivity;
import com.taldelia.duanxuntong.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** I1–I6: a product's introduction, following it, its units' push bells, history, search, and the call to enable it. */
@Config(qualifiers = "w360dp-h1200dp")
public class ProductIntroductionTest extends AppTest {

    /**
     * Activity opened last by openIntroduction; a second call in the same test replaces it, and
     * every helper reads from it.
     */
    private Activity intro;
    /**
     * Unit list of intro, with a header at position 0 and then one row per unit.
     */
    private RecyclerView units;

    /** The introduction of a product, as the catalogue opens it, with its first page shown. */
    private void openIntroduction(long channelId) {
        // The channelId extra selects the product; the tests pass 111, 112 and 311.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductIntroductionActivity.class)
                .putExtra("channelId", channelId);
        // setup() takes the activity through create, start and resume, so its first request is
        // sent here.
        intro = Robolectric.buildActivity(ProductIntroductionActivity.class, intent).setup().get();
        TextView name = intro.findViewById(R.id.tv_title_name);
        // While the request runs the state view may stand in for the list.
        AppDriver.await(() -> name.getText().length() > 0 && intro.findViewById(R.id.rv_content) != null);
        // The extra 100 ms lets the adapter lay out its rows after the data arrives, so
        // Gestures.row can find them.
        AppDriver.runFor(100);
        units = intro.findViewById(R.id.rv_content);
    }

    private static int icon(View row) {
        // Compares by the resource id the bell drawable was created from, so tests can assert
        // against R.drawable constants rather than Drawable objects.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_push)).getDrawable()).getCreatedFromResId();
    }

    /** The bell of data row i (the header takes adapter position 0). */
    private int bell(int i) {
        return icon(Gestures.row(units, i + 1));
    }

    private void tapBell(int i) {
        Gestures.row(units, i + 1).findViewById(R.id.iv_push).performClick();
        // 50 ms lets the click handler, any dialog and any request settle before the caller
        // asserts.
        AppDriver.runFor(50);
    }

    @Test
    public void introductionShowsTheProductItsUnitsAndLoadsMore() throws Exception {
        // 23 more units for 电解铜 (zhangsan follows it), so its 25 units take two pages of 20.
        reseed("seed-more-units.json", json -> {
            JsonArray list = json.getAsJsonArray("units");
            // The last seeded unit is the model, so every copy keeps its fields except the two
            // overwritten below.
            JsonObject model = list.get(list.size() - 1).getAsJsonObject();
            for (int i = 0; i < 23; i++) {
                JsonObject unit = model.deepCopy();
                // Copies get unitIds 3113 to 3135, one per loop pass, and names numbered 0 to 22.
                unit.addProperty("unitId", 3113 + i);
                unit.addProperty("name", "铜单元" + i);
                list.add(unit);
            }
        });
        loginAs("zhangsan");
        openIntroduction(311);
        assertEquals("电解铜", ((TextView) intro.findViewById(R.id.tv_name)).getText().toString());
        // tv_desc shows the unit count: 23 copies plus the product's 2 seeded units gives 25.
        assertEquals("25", ((TextView) intro.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, intro.findViewById(R.id.tv_join).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.iv_search).getVisibility());
        // 21 items are the header plus a first page of 20 units.
        assertEquals(21, units.getAdapter().getItemCount());
        assertEquals(Arrays.asList("长江现货铜"), AppDriver.texts(Gestures.row(units, 1)));

        // A load-more whose connection drops adds nothing, and the next pull asks for page 2 again.
        AppDriver.watchRequests("/product/introduction");
        Gestures.pullUp(intro.findViewById(R.id.srl_content), units);
        MainShellTest.settle();
        AppDriver.runFor(500);
        // Still 21: the dropped load-more added no rows.
        assertEquals(21, units.getAdapter().getItemCount());
        Gestures.pullUp(intro.findViewById(R.id.srl_content), units);
        // The retried page 2 holds the remaining 5 units, so 21 + 5 = 26.
        AppDriver.await(() -> units.getAdapter().getItemCount() == 26);
        // Position 25 is the last of 26 items, filled by the last copy added, number 22.
        assertEquals(Arrays.asList("铜单元22"), AppDriver.texts(Gestures.row(units, 25)));
        // Page 2 of 2 was the last: pulling up again asks for nothing more.
        Gestures.pullUp(intro.findViewById(R.id.srl_content), units);
        AppDriver.runFor(500);
        // The count stays at 26, so no third page was added.
        assertEquals(26, units.getAdapter().getItemCount());
    }

    @Test
    public void followingHidesTheButtonsAndRefreshesTreeAndHome() {
        loginAs("zhangsan");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ((TabLayout) main.findViewById(R.id.tab_main_layout)).getTabAt(1).select();
        AppDriver.await(() -> main.findViewById(R.id.rv_product_level_one) != null
                && ((RecyclerView) main.findViewById(R.id.rv_product_level_one)).getAdapter().getItemCount() > 0);
        RecyclerView tree = main.findViewById(R.id.rv_product_level_two);
        // The tree must not contain the product before it is followed, or the later wait would
        // pass trivially.
        assertFalse(AppDriver.texts(tree).contains("PE聚乙烯"));

        // Product 112 is one this user does not follow yet, so both join buttons are shown.
        openIntroduction(112);
        View join = intro.findViewById(R.id.tv_join);
        View titleJoin = intro.findViewById(R.id.tv_title_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(View.VISIBLE, titleJoin.getVisibility());
        join.performClick();
        AppDriver.await(() -> join.getVisibility() == View.GONE);
        assertEquals(View.GONE, titleJoin.getVisibility());

        // Back on the main screen the tree and the home list reload with the followed product.
        intro.finish();
        // Pausing and resuming main is what makes it reload; finishing intro alone does not drive
        // main's lifecycle under Robolectric.
        mainController.pause().resume();
        AppDriver.await(() -> AppDriver.texts(tree).contains("PE聚乙烯"));
        AppDriver.await(() -> homeList(main) != null && AppDriver.texts(homeList(main)).contains("PE聚乙烯"));
    }

    /** Home's list, or null while the loading view stands in for it. */
    private static RecyclerView homeList(FragmentActivity main) {
        // Scans the attached fragments for HomeFragment; if there is none, the test fails with an
        // AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView().findViewById(R.id.rv_content);
            }
        }
        throw new AssertionError("no home fragment");
    }

    @Test
    public void unitBellsTurnPushOnAfterTheNotificationPromptAndOffAfterConfirming() {
        loginAs("zhangsan");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are switched off so that turning a bell on goes through the notification
        // prompt first.
        shadowOf(nm).setNotificationsEnabled(false);
        openIntroduction(111);
        // In this list the close drawable marks a unit whose push is on and the open drawable one
        // whose push is off: confirming the stop on bell 0 turns it to the open drawable.
        assertEquals(R.drawable.icon_bg_push_close, bell(0));
        assertEquals(R.drawable.icon_bg_push_open, bell(1));

        tapBell(1);
        // The prompt shown by the tap; its tv_close dismisses it, and push is still turned on
        // afterwards.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_close).performClick();
        AppDriver.await(() -> bell(1) == R.drawable.icon_bg_push_close);
        // The stored flag is what keeps the prompt from showing again on later taps.
        assertTrue(SpHelpUtils.getBoolean("SP_IS_SHOW_NOTIFICATION_AT_OPEN_PUSH", false));

        // The prompt comes once per key: the next unit goes straight to E35.
        tapBell(2);
        AppDriver.await(() -> bell(2) == R.drawable.icon_bg_push_close);
        // Exactly one shown dialog has a tv_close, which proves the second tap showed no new
        // prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_close) != null).count());

        tapBell(0);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Turning push off asks for confirmation first, with this exact text.
        assertEquals("是否确认停止接收该类信息的消息推送通知？", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(() -> bell(0) == R.drawable.icon_bg_push_open);

        // Reopening reloads the bells from the backend, so the expected unit 0 off and units 1 and
        // 2 on prove the changes were stored there.
        openIntroduction(111);
        assertEquals(Arrays.asList(R.drawable.icon_bg_push_open, R.drawable.icon_bg_push_close,
                R.drawable.icon_bg_push_close), Arrays.asList(bell(0), bell(1), bell(2)));
    }

    @Test
    public void thinkingAgainKeepsPushOn() {
        loginAs("zhangsan");
        openIntroduction(111);
        tapBell(0);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, and reopening shows unit 0 still on.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        AppDriver.runFor(500);
        openIntroduction(111);
        assertEquals(R.drawable.icon_bg_push_close, bell(0));
    }

    @Test
    public void aUnitOpensItsHistoryAndTheReturnedStatusUpdatesTheBell() {
        loginAs("zhangsan");
        openIntroduction(111);
        // Adapter position 2 is data row 1, unit 1112, because of the header.
        Gestures.tapRow(units, 2);
        ShadowActivity.IntentForResult started = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(InformationUnitHistoryActivity.class.getName(), started.intent.getComponent().getClassName());
        // Starting for a result with REQUEST_PUSH_CODE is what lets intro update the bell from the
        // history's answer.
        assertEquals(ProductIntroductionActivity.REQUEST_PUSH_CODE, started.requestCode);
        assertEquals(1112L, started.intent.getLongExtra("unitId", 0));

        // The history screen is started by hand from the captured intent.
        Activity history = AppDriver.start(started.intent);
        AppDriver.await(() -> history.findViewById(R.id.tv_push) != null && history.findViewById(R.id.tv_push).isShown());
        TextView push = history.findViewById(R.id.tv_push);
        assertEquals("接收推送", push.getText().toString());
        history.findViewById(R.id.ll_push).performClick();
        AppDriver.await(() -> "关闭推送".equals(push.getText().toString()));
        history.finish();
        // The result is handed back by hand, since Robolectric does not deliver it from history to
        // intro.
        shadowOf(intro).receiveResult(started.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        AppDriver.runFor(100);
        // bell(1) is adapter position 2, the same row that opened the history, now showing push
        // on.
        assertEquals(R.drawable.icon_bg_push_close, bell(1));
    }

    @Test
    public void unitSearchHighlightsMatchesPagesByCursorAndOpensTheHistory() {
        loginAs("zhangsan");
        openIntroduction(111);
        intro.findViewById(R.id.iv_search).performClick();
        Intent open = shadowOf(intro).getNextStartedActivity();
        // The search screen receives the product's channelId to scope its search.
        assertEquals(111L, open.getLongExtra("channelId", 0));
        Activity search = AppDriver.start(open);
        assertEquals(InformationUnitSearchActivity.class, search.getClass());
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.rv_content);
        // The query is lower-case, yet the results and the highlight match upper-case PP.
        input.setText("pp");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await(() -> results.getAdapter().getItemCount() == 3);
        AppDriver.runFor(100);
        assertEquals(Arrays.asList("PP华东市场", "PP装置动态", "PP期货盘面"), AppDriver.texts(results));
        Spanned name = (Spanned) ((TextView) Gestures.row(results, 0).findViewById(R.id.tv_name)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The single span covers exactly the two matched characters at the start of the first
        // name.
        assertEquals("PP", name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString());

        // Load-more sends the last row's cursor: nothing lies after it, so no row comes twice.
        Gestures.pullUp(search.findViewById(R.id.srl_content), results);
        // Waits for the pull-up bounce to finish, when the list's translation is back at 0.
        AppDriver.await(() -> results.getTranslationY() == 0);
        AppDriver.runFor(100);
        assertEquals(3, results.getAdapter().getItemCount());

        // The search list has no header: position 2 is the third result, unit 1113.
        Gestures.tapRow(results, 2);
        Intent history = shadowOf(search).getNextStartedActivity();
        assertEquals(InformationUnitHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1113L, history.getLongExtra("unitId", 0));
    }

    @Test
    public void aUserWithoutEntitlementIsOfferedACallToEnableTheProduct() {
        loginAs("wangwu");
        openIntroduction(111);
        // Without entitlement the list shows the contact row instead of units.
        AppDriver.await(() -> AppDriver.texts(units).contains("联系客服开通"));
        assertEquals(View.GONE, intro.findViewById(R.id.iv_search).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.tv_join).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.tv_title_join).getVisibility());
        // INVISIBLE, unlike GONE, keeps the space tv_desc takes in the layout.
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.tv_desc).getVisibility());
        intro.findViewById(R.id.tv_contact_open).performClick();
        // The dial intent is started from the application context, so it is read from the
        // application's shadow, not intro's.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
