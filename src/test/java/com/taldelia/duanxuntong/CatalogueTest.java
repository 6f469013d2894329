/*
 * Drives the Product tab of MainActivity under Robolectric against seeded accounts. Each test logs
 * in, builds the activity, selects the second tab and waits until the category list on the left
 * has rows. It then reads both lists through AppDriver.texts and acts on them through Gestures.
 * openProductTab fills main, left, right and searchBar, which the checks that follow share, so
 * every test must call it first. Started screens are not launched: each nextStarted call reads
 * back and consumes the intent of the preceding tap.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.model.EBRefreshProductTree;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.ProductIntroductionActivity;
import com.taldelia.duanxuntong.ui.activity.ProductSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Iterator;

/** C1–C3: the catalogue tree of the Product tab, opening a product, product search. */
@Config(qualifiers = "w360dp-h1200dp")
public class CatalogueTest extends AppTest {

    private Activity main;
    /**
     * Category list. Row 0 is 我的产品, and tapping a row shows that category in the right list.
     */
    private RecyclerView left;
    /**
     * Products, section headings and labels of the chosen category, ending with a footer that
     * names the next category when there is one.
     */
    private RecyclerView right;
    /**
     * Looked up only inside the pane that holds the left list, not across the whole activity.
     */
    private View searchBar;

    /** MainActivity with the Product tab chosen and its tree loaded. */
    private void openProductTab(String account) {
        loginAs(account);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main_layout)).getTabAt(1).select();
        // Waits for both the view and a non-empty adapter, since the tree fills in after setup
        // returns and an earlier read would see no rows.
        AppDriver.await(() -> main.findViewById(R.id.rv_product_level_one) != null
                && ((RecyclerView) main.findViewById(R.id.rv_product_level_one)).getAdapter().getItemCount() > 0);
        // Gives the right list time to lay out the first category's rows before they are read.
        AppDriver.runFor(100);
        left = main.findViewById(R.id.rv_product_level_one);
        right = main.findViewById(R.id.rv_product_level_two);
        View pane = left;
        // Assumes csl_root is an ancestor of the left list; the loop has no other stop.
        while (pane.getId() != R.id.csl_root) {
            pane = (View) pane.getParent();
        }
        searchBar = pane.findViewById(R.id.ll_search);
    }

    private Intent nextStarted() {
        // Pops the most recent started intent, so a second call without a new tap returns nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void catalogueListsMyProductsFirstAndMovesBetweenCategoriesByPulling() {
        openProductTab("zhangsan");
        View pane = main.findViewById(R.id.srl_level_two);
        assertEquals(Arrays.asList("我的产品", "化工", "能源", "金属"), AppDriver.texts(left));
        // 我的产品 groups its rows under 已置顶 and 已隐藏 and ends with the footer naming the next
        // category, 化工.
        assertEquals(Arrays.asList("已置顶", "汽油", "PP聚丙烯", "电解铜", "已隐藏", "天然橡胶", "LNG液化天然气",
                "上拉查看下一分类：", "化工"), AppDriver.texts(right));

        // Pulling up at the end moves to 化工, whose own footer now names 能源.
        Gestures.pullUp(pane, right);
        assertEquals(Arrays.asList("塑料", "已关注", "PP聚丙烯", "已关注", "PE聚乙烯", "已关注", "PVC", "橡胶",
                "已关注", "天然橡胶", "上拉查看下一分类：", "能源"), AppDriver.texts(right));

        // Pulling down from 化工 goes back to 我的产品, where index 1 (after 已置顶) is 汽油 again.
        Gestures.pullDown(pane, right);
        assertEquals("汽油", AppDriver.texts(right).get(1));

        // Pulling down on "我的产品" reloads the tree: new categories replace the old ones.
        BaseQuickAdapter<?, ?> categories = (BaseQuickAdapter<?, ?>) left.getAdapter();
        // Kept by reference: the reload produces equal texts, so only a new item object in the
        // adapter shows that the tree was fetched again.
        Object before = categories.getItem(0);
        Gestures.pullDown(pane, right);
        AppDriver.await(() -> categories.getItem(0) != before);
        assertEquals(Arrays.asList("我的产品", "化工", "能源", "金属"), AppDriver.texts(left));
    }

    @Test
    public void productLabelsFollowHiddenTopAndEntitlement() {
        // lisi follows PE聚乙烯 (neither hidden nor pinned) and is entitled to PP and PE only.
        openProductTab("lisi");
        // With nothing pinned or hidden, 我的产品 has no 已置顶 or 已隐藏 heading, only PE聚乙烯 and the
        // footer.
        assertEquals(Arrays.asList("PE聚乙烯", "上拉查看下一分类：", "化工"), AppDriver.texts(right));
        Gestures.tapRow(left, 1);
        // 已关注 stands before exactly PP聚丙烯 and PE聚乙烯, the two lisi is entitled to, while zhangsan
        // also sees it before PVC and 天然橡胶.
        assertEquals(Arrays.asList("塑料", "已关注", "PP聚丙烯", "已关注", "PE聚乙烯", "PVC", "橡胶", "天然橡胶",
                "上拉查看下一分类：", "能源"), AppDriver.texts(right));
        // The last category has no next one: no footer, and pulling up stays there.
        Gestures.tapRow(left, 3);
        // Row 3 is 金属, the last category, so its list ends with no footer.
        assertEquals(Arrays.asList("有色金属", "电解铜"), AppDriver.texts(right));
        // With no next category, pulling up leaves the same rows.
        Gestures.pullUp(main.findViewById(R.id.srl_level_two), right);
        assertEquals(Arrays.asList("有色金属", "电解铜"), AppDriver.texts(right));
    }

    @Test
    public void aReloadedTreeWithoutTheChosenCategoryFallsBackToTheFirst() throws Exception {
        openProductTab("lisi");
        Gestures.tapRow(left, 3);
        // the backend drops 金属 with its product 电解铜
        reseed("seed-without-metals.json", json -> {
            // Removes the third products entry, then every units and prices row for channelId 311,
            // the channel that 电解铜 opens with in HomeTest.
            json.getAsJsonArray("products").remove(2);
            for (String key : new String[]{"units", "prices"}) {
                // An explicit iterator allows removal during the walk; removing through the array
                // inside a for-each would break the iteration.
                for (Iterator<JsonElement> it = json.getAsJsonArray(key).iterator(); it.hasNext(); ) {
                    if (it.next().getAsJsonObject().get("channelId").getAsLong() == 311) {
                        it.remove();
                    }
                }
            }
        });
        loginAs("lisi");
        // Asks for a tree reload while 金属 is still the chosen category.
        EventBus.getDefault().post(new EBRefreshProductTree());
        TabLayout tabs = main.findViewById(R.id.tab_main_layout);
        // Leaves the Product tab and comes back, after which the left list is awaited without 金属.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        AppDriver.await(() -> AppDriver.texts(left).equals(Arrays.asList("我的产品", "化工", "能源")));

        // a pull down on the first category, 我的产品, reloads it
        Gestures.pullDown(main.findViewById(R.id.srl_level_two), right);
        // PE聚乙烯 is lisi's only 我的产品 product, so seeing it proves the right pane fell back to the
        // first category.
        AppDriver.await(() -> AppDriver.texts(right).contains("PE聚乙烯"));
    }

    @Test
    public void tappingAProductOrSectionOpensItsIntroduction() {
        openProductTab("zhangsan");
        Gestures.tapRow(left, 1);
        // In 化工, row 0 is the section heading 塑料, and its introduction is opened with channelId
        // 11.
        Gestures.tapRow(right, 0);
        Intent section = nextStarted();
        assertEquals(ProductIntroductionActivity.class.getName(), section.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(11L, section.getLongExtra("channelId", 0));
        // Row 2 is the first product under 塑料, after its 已关注 label.
        Gestures.tapRow(right, 2);
        assertEquals(112L, nextStarted().getLongExtra("channelId", 0));
    }

    @Test
    public void catalogueSendsALoggedOutUserToLogin() {
        openProductTab("zhangsan");
        // Replaces the stored token after the tree has loaded, so only the taps below run logged
        // out.
        SpHelpUtils.put("SP_ACCESS_TOKEN", "");
        // Row 1 of 我的产品 is the product 汽油, and the search bar below is checked the same way.
        Gestures.tapRow(right, 1);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        searchBar.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void productSearchHighlightsMatchesAndOpensTheIntroduction() {
        openProductTab("zhangsan");
        searchBar.performClick();
        Activity search = AppDriver.startNext();
        assertEquals(ProductSearchActivity.class, search.getClass());
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.rv_content);

        input.setText("  ");
        // Whitespace alone is refused with the same toast as empty input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入内容不能为空", toastText());

        input.setText("pp");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await(() -> results.getAdapter().getItemCount() == 1);
        // Lets the single result row bind its highlighted text.
        AppDriver.runFor(100);
        TextView name = Gestures.row(results, 0).findViewById(R.id.tv_name);
        assertEquals("PP聚丙烯", name.getText().toString());
        Spanned spanned = (Spanned) name.getText();
        // Lower-case "pp" yields one mark_color span over "PP" in PP聚丙烯, so matching ignores case
        // and only the matched part is coloured.
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(ContextCompat.getColor(search, R.color.mark_color), spans[0].getForegroundColor());
        assertEquals("PP", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        Gestures.tapRow(results, 0);
        Intent open = nextStarted();
        assertEquals(ProductIntroductionActivity.class.getName(), open.getComponent().getClassName());
        // The search result opens the introduction with channelId 111.
        assertEquals(111L, open.getLongExtra("channelId", 0));

        input.setText("钢材");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No match shows a single placeholder row reading 搜索产品无结果.
        AppDriver.await(() -> AppDriver.texts(results).contains("搜索产品无结果"));
    }

    private static String toastText() {
        // Reads the toast's own custom view, the tv_content_default text, rather than a plain
        // toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default)).getText().toString();
    }
}
