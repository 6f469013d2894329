/*
 * Drives the settings screen and the pages it opens under Robolectric. Each test logs in and
 * builds SettingActivity, then taps one item with the click helper from MineTest. After the tap,
 * nextIntent inspects the intent the app asked to start, or AppDriver.startNext creates that
 * activity so its views can be checked in turn. Dialogs are answered with press and toasts are
 * read with toast. The backend field from AppTest sets what the fake server reports, so a test can
 * change server state between two clicks of the same item.
 */
package com.taldelia.duanxuntong;

import static com.taldelia.duanxuntong.MineTest.click;
import static com.taldelia.duanxuntong.MineTest.nextIntent;
import static com.taldelia.duanxuntong.MineTest.press;
import static com.taldelia.duanxuntong.MineTest.text;
import static com.taldelia.duanxuntong.MineTest.toast;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.ui.activity.AboutUsActivity;
import com.taldelia.duanxuntong.ui.activity.FontSizeActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.SearchHistoryActivity;
import com.taldelia.duanxuntong.ui.activity.ServiceFacilityActivity;
import com.taldelia.duanxuntong.ui.activity.ServiceUseCourseActivity;
import com.taldelia.duanxuntong.ui.activity.ServiceUserInfoActivity;
import com.taldelia.duanxuntong.ui.activity.ServiceUsActivity;
import com.taldelia.duanxuntong.ui.activity.SettingActivity;
import com.taldelia.duanxuntong.ui.activity.WebViewActivity;
import com.taldelia.duanxuntong.ui.view.sliderbar.FontSliderBar;
import com.taldelia.duanxuntong.utils.ProductSearchHistoryUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** T1–T6: the settings hub (Mine → 设置) and the pages it opens. */
public class SettingsTest extends AppTest {

    /**
     * Logs in before building the activity because the page reads the account when it is created;
     * setup drives create, start and resume, so the item values are filled when this returns.
     */
    private Activity openSettings(String account) {
        loginAs(account);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks a view and creates the activity it started. */
    private static Activity open(View view) {
        click(view);
        // The returned activity is whichever one the click queued, created through AppDriver
        // instead of the test naming its class, so the caller checks its type afterwards.
        return AppDriver.startNext();
    }

    private static String right(Activity activity, int itemId) {
        // Items on this page carry their value in a child with id tv_right; this reads that child
        // inside the given item, not anywhere in the window.
        return text(activity.findViewById(itemId), R.id.tv_right);
    }

    private static String payloadOf(Intent intent) {
        // Every link here is expected to target the web view, so the component is checked before
        // the URL extra is read; another target fails at this line rather than returning some
        // other extra.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(WebViewActivity.KEY_URL);
    }

    @Test
    public void aboutShowsHotlineVersionAndLinks() {
        Activity about = open(openSettings("zhangsan").findViewById(R.id.miv_about_us));
        assertEquals(AboutUsActivity.class, about.getClass());
        View root = about.getWindow().getDecorView();
        // Texts are read from the decor view so that ids anywhere in the page layout are found.
        assertEquals("客服热线：400-000-0000", text(root, R.id.tv_phone));
        assertEquals("当前版本：V1.0.0", text(root, R.id.tv_version));
        // Each link only queues an intent and nextIntent takes the next one, so the three checks
        // must come in the same order as the three clicks.
        click(about.findViewById(R.id.tv_service_url));
        assertEquals("https://static.example/serviceAgreement/service.html", payloadOf(nextIntent()));
        click(about.findViewById(R.id.policy_rl));
        assertEquals("https://static.example/serviceAgreement/privacy.html", payloadOf(nextIntent()));
        click(about.findViewById(R.id.ll_icp));
        assertEquals("https://static.example/icp.html", payloadOf(nextIntent()));
    }

    @Test
    public void searchHistoryIsCountedListedAndCleared() {
        Activity settings = openSettings("zhangsan");
        // History is stored after login but before the course page is built, because that page
        // counts entries when it is created: two words under one group and one under the other
        // give the total of 3 asserted below.
        ProductSearchHistoryUtils.putHistory("10001", "PP", new ArrayList<>(Arrays.asList("拉丝", "注塑")));
        ProductSearchHistoryUtils.putHistory("10001", "PE", new ArrayList<>(Arrays.asList("薄膜")));
        Activity list = open(settings.findViewById(R.id.service_us));
        assertEquals(ServiceUsActivity.class, list.getClass());
        Activity course = open(list.findViewById(R.id.miv_use_course));
        assertEquals(ServiceUseCourseActivity.class, course.getClass());
        View root = course.getWindow().getDecorView();
        assertEquals("收集3条", text(root, R.id.tv_search_history_num));
        assertEquals("查看详情内容", text(root, R.id.tv_look_info));

        click(course.findViewById(R.id.tv_look_info));
        // The detail page is started for a result, so its request is taken from the for-result
        // queue and kept, to hand the result back at the end of the test.
        Intent request = shadowOf(course).getNextStartedActivityForResult().intent;
        Activity history = AppDriver.start(request);
        assertEquals(SearchHistoryActivity.class, history.getClass());
        RecyclerView groups = history.findViewById(R.id.rv_content);
        // The adapter has one row per stored group, so two groups give two rows although there are
        // three words; the group names and words are all found among the texts.
        assertEquals(2, groups.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(groups).containsAll(Arrays.asList("PP", "拉丝", "注塑", "PE", "薄膜")));

        click(history.findViewById(R.id.rl_fun1));
        // Clearing asks for confirmation; only after the positive button is the store emptied and
        // the clear action hidden.
        press(DialogAction.POSITIVE);
        assertEquals(View.GONE, history.findViewById(R.id.rl_fun1).getVisibility());
        assertTrue(ProductSearchHistoryUtils.getHistory("10001").isEmpty());
        // Robolectric does not pass results between activities by itself, so the history page's
        // result code is handed to the course page by hand; that makes it recount to zero and show
        // its empty text.
        shadowOf(course).receiveResult(request, shadowOf(history).getResultCode(), null);
        assertEquals("收集0条", text(root, R.id.tv_search_history_num));
        assertEquals("无", text(root, R.id.tv_look_info));
    }

    @Test
    public void userInfoAndDeviceFactsAreListed() {
        Activity list = open(openSettings("zhangsan").findViewById(R.id.service_us));
        Activity user = open(list.findViewById(R.id.miv_user));
        assertEquals(ServiceUserInfoActivity.class, user.getClass());
        View root = user.getWindow().getDecorView();
        assertEquals("zhangsan", text(root, R.id.tv_account_number));
        assertEquals("138****8000", text(root, R.id.tv_phone));
        assertEquals("收集1条", text(root, R.id.tv_phone_num));

        Activity device = open(list.findViewById(R.id.miv_facility));
        assertEquals(ServiceFacilityActivity.class, device.getClass());
        String facts = text(device.getWindow().getDecorView(), R.id.tv_argument_info);
        // Only the ends of the device text are asserted: model and manufacturer on the first two
        // lines and the OS release last; whatever lies between is not checked.
        assertTrue(facts, facts.endsWith("\nAndroid " + android.os.Build.VERSION.RELEASE));
        assertTrue(facts, facts.startsWith(android.os.Build.MODEL + "\n" + android.os.Build.MANUFACTURER + "\n"));
    }

    @Test
    public void pushSettingShowsTheStateAndOpensTheSystemPage() {
        android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Notifications are switched off on the shadow manager before the page is built, because
        // the push item's label is read when the page is created.
        shadowOf(nm).setNotificationsEnabled(false);
        Activity settings = openSettings("zhangsan");
        assertEquals("已关闭", right(settings, R.id.miv_push_setting));
        click(settings.findViewById(R.id.miv_push_setting));
        // Only the action is checked, as the system settings page has no activity to create under
        // Robolectric.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextIntent().getAction());
    }

    @Test
    public void sdkTermsOpenInTheWebView() {
        click(openSettings("zhangsan").findViewById(R.id.service_three));
        assertEquals("https://static.example/serviceAgreement/appSdk.html", payloadOf(nextIntent()));
    }

    @Test
    public void fontSizeIsSavedAppliedAndRestartsMain() {
        Activity font = open(openSettings("zhangsan").findViewById(R.id.miv_font_size));
        assertEquals(FontSizeActivity.class, font.getClass());
        // Index 1 is the stored default before the slider is touched.
        assertEquals(1, SpHelpUtils.getInt("sizeIndex"));
        FontSliderBar slider = font.findViewById(R.id.fontSliderBar);
        // A touch at x equal to the full width lands on the last stop of the bar, which the
        // assertion below shows is index 3.
        float x = slider.getWidth();
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // A down and an up at the same point make a tap; after the up the bar has picked and saved
        // the new index.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(3, SpHelpUtils.getInt("sizeIndex"));
        TextView preview = font.findViewById(R.id.tv_content);
        // At index 3 the preview uses 14sp scaled by 1.4, so 19.6sp, which applyDimension turns
        // into pixels with the same display metrics the view uses.
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 14 * 1.4f,
                font.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01f);

        click(font.findViewById(R.id.rl_back));
        // Leaving the page finishes it and starts main again, so the new scale reaches a freshly
        // created activity whose configuration carries fontScale 1.4.
        assertTrue(font.isFinishing());
        Activity main = AppDriver.startNext();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(1.4f, main.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void checkingForUpdatesByHand() {
        Activity settings = openSettings("zhangsan");
        click(settings.findViewById(R.id.miv_update));
        // The check answers asynchronously, so the test waits for the toast instead of reading it
        // right after the click.
        AppDriver.await(() -> "当前已是最新版本！".equals(toast()));

        // The fake backend now reports a newer version, so the same click must show the update
        // dialog with v1.1.0 in its texts.
        backend.setLatestVersion("1.1.0", 110, false);
        click(settings.findViewById(R.id.miv_update));
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(update.getWindow().getDecorView()).contains("v1.1.0"));
    }

    @Test
    public void clearingTheCacheShowsAndResetsItsSize() throws Exception {
        loginAs("zhangsan");
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 2048 zero bytes go into the cache directory before the page is built, because the
            // size label is computed on creation; a label starting with 0.0 would mean the file
            // was not counted.
            out.write(new byte[2048]);
        }
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(right(settings, R.id.miv_clear_cache).startsWith("0.0"));
        click(settings.findViewById(R.id.miv_clear_cache));
        press(DialogAction.POSITIVE);
        assertFalse(junk.exists());
        // After confirming, the file is gone and the label is recomputed from the emptied cache as
        // 0.0Byte.
        assertEquals("0.0Byte", right(settings, R.id.miv_clear_cache));
        assertEquals("清除成功", toast());
    }
}
