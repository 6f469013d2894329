/*
 * Robolectric tests that drive the Mine tab of MainActivity and the screens it starts. Each test
 * logs in as a backend user through loginAs and then acts only through real clicks. openMine
 * builds MainActivity and waits for the stored user type. tap re-arms Tools.isFastClick before
 * clicking, and click and press let the main looper run briefly so posted work lands. tapAndStart
 * and nextIntent read what the application shadow recorded as started, and assertions check view
 * text, intents, stored preferences and the backend's recorded feedback rows.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.taldelia.baselib.ui.XWebView;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.ui.activity.BindUserPhoneActivity;
import com.taldelia.duanxuntong.ui.activity.FeedbackActivity;
import com.taldelia.duanxuntong.ui.activity.InformationUnitHistoryActivity;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.PersonalCenterActivity;
import com.taldelia.duanxuntong.ui.activity.ProductIntroductionActivity;
import com.taldelia.duanxuntong.ui.activity.SettingActivity;
import com.taldelia.duanxuntong.ui.activity.ShareFriendsActivity;
import com.taldelia.duanxuntong.ui.activity.WebViewActivity;
import com.taldelia.duanxuntong.ui.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** N1–N9: the Mine tab and the screens it opens. */
public class MineTest extends AppTest {

    /** Starts Main and selects the Mine tab, as a user does; returns the tab's view once E15 has answered. */
    static View openMine() {
        // setup() runs create, start and resume, so the tab layout and its fragments exist before
        // a tab is picked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_main_layout);
        // Index 2 is taken to be Mine; if the tab order differs, no MineFragment is found below
        // and the return line throws NullPointerException.
        tabs.getTabAt(2).select();
        Fragment mine = null;
        // The loop keeps the last MineFragment it sees; if none is attached, mine stays null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f;
            }
        }
        // -1 is the default passed to getInt, so the wait ends once the user response has stored a
        // real user type; views read earlier could still show their pre-response text.
        AppDriver.await(() -> SpHelpUtils.getInt("SP_USER_TYPE", -1) != -1);
        return mine.getView();
    }

    /**
     * Clicks a view guarded by Tools.isFastClick. Its last-click time outlives the test that set it (the clock starts
     * afresh in each test), so one allowed or refused call first, then 600 ms, leave the next click allowed.
     */
    static void tap(View view) {
        com.taldelia.duanxuntong.utils.Tools.isFastClick();
        AppDriver.runFor(600);
        click(view);
    }

    /** Clicks a view and lets the main looper run (ButterKnife takes no second click before that). */
    static void click(View view) {
        view.performClick();
        AppDriver.runFor(10);
    }

    /** Clicks a view and creates the activity it started. */
    static Activity tapAndStart(View view) {
        tap(view);
        // startNext creates the activity from the intent the tap recorded, so it must follow tap
        // and not come before it.
        return AppDriver.startNext();
    }

    /** The text of the latest toast (ToastUtil's custom-view toasts and plain ones). */
    static String toast() {
        // Returns null when no toast has been shown, so callers can assert that nothing was
        // toasted.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // Custom-view toasts keep their text in tv_content_default; a toast with no view, or a
        // view without that id, falls back to the text Robolectric recorded for a plain toast.
        TextView text = view == null ? null : view.findViewById(R.id.tv_content_default);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks one action button of the newest dialog, which must be a MaterialDialog or the cast
     * throws; then runs the looper 10 ms like click.
     */
    static void press(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
        AppDriver.runFor(10);
    }

    /**
     * setText fires any TextWatcher on the field, such as a counter, but sends no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Throws NullPointerException if the id is absent under root and ClassCastException if it is
     * not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call pops the oldest unread started intent, or gives null when none is left, so the
     * order of calls must match the order of starts.
     */
    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mineShowsMaskedPhoneProductCountAndBadge() {
        // zhangsan is the user with a phone, five followed products and full membership, as the
        // asserts below require.
        loginAs("zhangsan");
        View mine = openMine();
        // The mask keeps the first three and last four digits of an eleven-digit phone:
        // 13800138000 becomes 138****8000.
        assertEquals("138****8000", text(mine, R.id.tv_phone));
        assertEquals("当前在关注5个产品", text(mine, R.id.tv_concern_product));
        ImageView badge = mine.findViewById(R.id.iv_member);
        // getCreatedFromResId shows which drawable resource the badge was set from, which
        // separates the full and trial badges.
        assertEquals(R.drawable.icon_full_member, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // Loading the user also stores the referee name as a side effect.
        assertEquals("王经理", SpHelpUtils.getString("SP_REFEREE_NAME"));
    }

    @Test
    public void mineShowsTheNameAndTrialBadgeWithoutAPhone() {
        loginAs("lisi");
        View mine = openMine();
        // With no phone on the account, tv_phone shows the user's name instead of a masked number.
        assertEquals("李四", text(mine, R.id.tv_phone));
        assertEquals("当前在关注1个产品", text(mine, R.id.tv_concern_product));
        ImageView badge = mine.findViewById(R.id.iv_member);
        assertEquals(R.drawable.icon_trial_member, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notificationBannerOpensSettingsAndCloses() {
        loginAs("zhangsan");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the tab opens, because the banner only shows when
        // they are disabled.
        shadowOf(nm).setNotificationsEnabled(false);
        View mine = openMine();
        View banner = mine.findViewById(R.id.csl_push);
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(mine.findViewById(R.id.tv_push_open));
        Intent settings = nextIntent();
        // The settings intent names this app through EXTRA_APP_PACKAGE so the page for this
        // package opens.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.taldelia.duanxuntong", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        click(mine.findViewById(R.id.iv_push_close_tips));
        // The close icon sets GONE, not INVISIBLE, so the banner also gives up its space.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void personalCentreListsFollowedProductsAndUnits() {
        loginAs("zhangsan");
        View mine = openMine();
        Activity centre = tapAndStart(mine.findViewById(R.id.miv_personal_center));
        assertEquals(PersonalCenterActivity.class, centre.getClass());
        // While the request runs, the loading view stands in for the page.
        AppDriver.await(() -> centre.findViewById(R.id.tv_company) != null && text(centre.getWindow().getDecorView(), R.id.tv_company).length() > 0);
        // text() needs a root view, so lookups go through the decor view of the new activity.
        View root = centre.getWindow().getDecorView();
        assertEquals("上海恒通化工贸易有限公司", text(root, R.id.tv_company));
        assertEquals("5", text(root, R.id.tv_product_num));
        assertEquals("2", text(root, R.id.tv_info_category_num));
        // Page 0 holds the followed products and page 1 the followed units; getChildAt assumes
        // both pages are attached in that order.
        ViewPager vp = centre.findViewById(R.id.vp);

        RecyclerView products = vp.getChildAt(0).findViewById(R.id.rv);
        assertEquals(5, products.getAdapter().getItemCount());
        // Row 0 is the first followed product, whose channelId the intro intent carries as 211.
        tap(products.findViewHolderForAdapterPosition(0).itemView);
        Intent intro = nextIntent();
        assertEquals(ProductIntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(211L, intro.getLongExtra("channelId", 0));

        // Clicking the units label switches the pager to page 1 without a swipe.
        click(centre.findViewById(R.id.tv_interest_info));
        assertEquals(1, vp.getCurrentItem());
        RecyclerView units = vp.getChildAt(1).findViewById(R.id.rv);
        assertEquals(2, units.getAdapter().getItemCount());
        tap(units.findViewHolderForAdapterPosition(0).itemView);
        Intent history = nextIntent();
        assertEquals(InformationUnitHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1111L, history.getLongExtra("unitId", 0));
    }

    @Test
    public void calculatorOpensTheCounterPage() {
        loginAs("zhangsan");
        Activity web = tapAndStart(openMine().findViewById(R.id.miv_calculator));
        assertEquals(WebViewActivity.class, web.getClass());
        android.view.ViewGroup frame = web.findViewById(R.id.vgWeb);
        // The web view is added as the first child of vgWeb, and the counter page URL is what it
        // loaded.
        assertEquals("http://img.example/download/counter/", ((XWebView) frame.getChildAt(0)).getUrl());
    }

    @Test
    public void contactServiceDialsTheHotline() {
        loginAs("zhangsan");
        tap(openMine().findViewById(R.id.miv_contact_service));
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void feedbackWithoutPhotoSendsTypeContentAndPhone() {
        loginAs("zhangsan");
        Activity feedback = tapAndStart(openMine().findViewById(R.id.miv_feedback));
        assertEquals(FeedbackActivity.class, feedback.getClass());
        // tv_action chooses the feedback type; the backend row shows the chosen type as "2".
        click(feedback.findViewById(R.id.tv_action));
        type(feedback, R.id.et_feedback, "价格更新慢");
        // The counter shows length/limit: the five-character text gives 5/800.
        assertEquals("5/800", text(feedback.getWindow().getDecorView(), R.id.tv_number));
        type(feedback, R.id.et_phone, "13800138000");
        click(feedback.findViewById(R.id.rl_submit));
        // The activity finishes only after the backend accepts the submit, so the toast and row
        // are read after this.
        AppDriver.await(feedback::isFinishing);
        assertEquals("已提交，请等待工作人员处理或联系您进一步沟通", toast());
        Map<String, Object> row = backend.feedbacks().get(0);
        assertEquals("2", row.get("type"));
        assertEquals("价格更新慢", row.get("content"));
        assertEquals("13800138000", row.get("phone"));
        // Without a photo the request carries no photo part, so the row has no photoName.
        assertNull(row.get("photoName"));
    }

    @Test
    public void feedbackWithAPhotoSendsItAsMultipart() throws Exception {
        loginAs("zhangsan");
        // Both permissions are granted first so tapping the photo slot goes straight to the picker
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity feedback = tapAndStart(openMine().findViewById(R.id.miv_feedback));
        tap(feedback.findViewById(R.id.rl_hold_pic));
        // The picker is started for result, so the activity's shadow, not the application's,
        // records it.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 40 x 30 PNG is written into the cache dir so the activity can open and decode the
        // returned Uri.
        File photo = new File(feedback.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick result as a file chooser would, with the file Uri as the result data.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // rl_add_pic becomes visible once a photo is attached.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.rl_add_pic).getVisibility());

        click(feedback.findViewById(R.id.tv_action));
        type(feedback, R.id.et_feedback, "截图里的价格不对");
        type(feedback, R.id.et_phone, "13800138000");
        click(feedback.findViewById(R.id.rl_submit));
        AppDriver.await(feedback::isFinishing);
        Map<String, Object> row = backend.feedbacks().get(0);
        assertEquals("2", row.get("type"));
        assertEquals("截图里的价格不对", row.get("content"));
        // The uploaded part is named with a .jpg suffix although the picked file was a PNG.
        assertTrue(String.valueOf(row.get("photoName")).endsWith(".jpg"));
        assertTrue((Integer) row.get("photoSize") > 0);
    }

    @Test
    public void shareSheetAndCopyLink() {
        loginAs("zhangsan");
        Activity share = tapAndStart(openMine().findViewById(R.id.miv_share));
        assertEquals(ShareFriendsActivity.class, share.getClass());
        // ll_more opens the system chooser, which wraps an ACTION_SEND intent carrying the share
        // text.
        click(share.findViewById(R.id.ll_more));
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("及时了解市场行情信息,点击:https://sj.qq.com/appdetail/com.taldelia.duanxuntong",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Installing a package with this name makes the share target count as installed, so ll_wx
        // sends straight to that package.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(weChat);
        click(share.findViewById(R.id.ll_wx));
        Intent toWeChat = nextIntent();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("邀你使用示例资讯APP", toWeChat.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(toWeChat.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://sj.qq.com/appdetail/com.taldelia.duanxuntong"));

        // Copy-link puts the bare link on the clipboard and shows a toast.
        click(share.findViewById(R.id.ll_copylink));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://sj.qq.com/appdetail/com.taldelia.duanxuntong",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        loginAs("zhangsan");
        View mine = openMine();
        click(mine.findViewById(R.id.tv_logout));
        // Logout only happens after the confirm dialog's positive button is pressed.
        press(DialogAction.POSITIVE);
        // Wait for the token to be emptied; the asserts assume that cleared keys read back as ""
        // and 0.
        AppDriver.await(() -> SpHelpUtils.getString("SP_ACCESS_TOKEN").isEmpty());
        assertEquals(0L, SpHelpUtils.getLong("SP_USER_ID"));
        assertEquals("", SpHelpUtils.getString("SP_USERNAME"));
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void settingsHubShowsTheVersion() {
        loginAs("zhangsan");
        Activity setting = tapAndStart(openMine().findViewById(R.id.miv_setting));
        assertEquals(SettingActivity.class, setting.getClass());
        // The version line shows the app's version name after a fixed label.
        assertEquals("当前版本号：1.0.0", text(setting.getWindow().getDecorView(), R.id.tv_version));
    }

    @Test
    public void mineRefetchesTheUserTwoSecondsAfterAPhoneIsBound() {
        loginAs("lisi");
        View mine = openMine();
        // The bind screen is built directly while the Mine view from openMine stays alive, so both
        // react to the binding.
        Activity bind = Robolectric.buildActivity(BindUserPhoneActivity.class).setup().get();
        type(bind, R.id.et_phone, "13700137000");
        click(bind.findViewById(R.id.tv_get_code));
        // The backend keeps the code it issued for the phone, and the test reads it from there
        // instead of from an SMS.
        AppDriver.await(() -> backend.smsCode("13700137000") != null);
        type(bind, R.id.et_code, backend.smsCode("13700137000"));
        click(bind.findViewById(R.id.tv_bind));
        AppDriver.await(bind::isFinishing);
        // Right after binding, Mine still shows the name, because the refetch is delayed.
        assertEquals("李四", text(mine, R.id.tv_phone));
        // Advance 2000 ms so the delayed refetch can run, then wait for the new masked number.
        AppDriver.runFor(2000);
        AppDriver.await(() -> text(mine, R.id.tv_phone).equals("137****7000"));
    }

    @Test
    public void shareToAnAppThatIsNotInstalledSaysSo() {
        loginAs("zhangsan");
        // No matching package is installed here, so the share button toasts and starts nothing.
        Activity share = Robolectric.buildActivity(ShareFriendsActivity.class).setup().get();
        click(share.findViewById(R.id.ll_wx));
        assertEquals("您还没有安装微信应用", toast());
        assertNull(nextIntent());
    }

    @Test
    public void feedbackChecksContentAndPhone() {
        loginAs("zhangsan");
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Checks run in this order: empty content, missing phone, bad phone format, then content
        // over 800 characters.
        click(feedback.findViewById(R.id.rl_submit));
        assertEquals("请您描述详细问题或意见", toast());
        type(feedback, R.id.et_feedback, "x");
        click(feedback.findViewById(R.id.rl_submit));
        assertEquals("请输入您的手机号", toast());
        // The number has eleven digits but starts with 12, so it fails the format check.
        type(feedback, R.id.et_phone, "12345678901");
        click(feedback.findViewById(R.id.rl_submit));
        assertEquals("您输入的手机号不正确请重新输入", toast());
        // new char[801] is all '\0', and replacing it gives 801 'x' characters, one over the
        // limit.
        type(feedback, R.id.et_feedback, new String(new char[801]).replace('\0', 'x'));
        click(feedback.findViewById(R.id.rl_submit));
        assertEquals("限输入最多800个字符", toast());
        // Gives any stray request time to reach the backend; an empty list shows that no submit
        // got through.
        AppDriver.runFor(100);
        assertTrue(backend.feedbacks().isEmpty());
    }
}
