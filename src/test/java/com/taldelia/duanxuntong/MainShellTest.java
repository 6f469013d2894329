/*
 * Drives the app's main screen under Robolectric: tab switching and lazy page loading, the
 * double-tap home refresh, the capped and forced update offers, the download, check and install
 * path, the notification prompt, push client registration, the gray mourning theme, the
 * double-back exit and the product-tab event. Each test logs in, launches MainActivity through
 * launchMain, and the controller is kept in started so closeScreens can tear every screen down
 * afterwards. Network answers arrive asynchronously, so UI actions are followed by settle or a
 * polling wait before asserting. For downloads, download and finish play the part of the system
 * DownloadManager: they find the queued request, write its file and set its status.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.model.EBGoProduct;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.SplashActivity;
import com.taldelia.duanxuntong.ui.fragment.HomeFragment;
import com.taldelia.duanxuntong.ui.fragment.MineFragment;
import com.taldelia.duanxuntong.ui.fragment.ProductFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** M1–M9: the main shell (tabs, update check and download, notification prompt, push id, mourning theme, exit). */
public class MainShellTest extends AppTest {

    /**
     * Both external-storage permissions. Tests grant them up front when the download should start
     * with no permission request, and loop over them to set rationale flags.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Every controller launched in a test, so closeScreens can end each one. Tests that call
     * buildActivity directly add their controllers here as well.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        // The gray flag lives on the UserCache singleton and outlives any activity. It is reset
        // first so the mourning test cannot leave later tests' screens drawn in gray.
        UserCache.getInstance().setGray(false);
        for (ActivityController<?> c : started) {
            // Walks each screen through the remaining lifecycle in framework order, so pause and
            // stop callbacks run before destroy.
            c.pause().stop().destroy();
        }
    }

    private MainActivity launchMain() {
        // setup runs create, start, post-create, resume and visible. By the time this returns, the
        // screen's start-up requests are already sent.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        return c.get();
    }

    /** Waits until no request is in flight and every answer has reached the screen. */
    static void settle() {
        // Reads OkGo's shared client, so the dispatcher counts cover every request the app makes
        // through OkGo.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Checking for idle three times in a row covers answers that queue follow-up requests. One
        // call can finish and its callback send another between two checks.
        for (int i = 0; i < 3; i++) {
            AppDriver.await(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        }
    }

    /**
     * Polls only the most recent dialog until it is showing and its text contains the given
     * string. An older dialog with that text does not count once a newer one has appeared.
     */
    static Dialog awaitDialogWith(String text) {
        AppDriver.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(text);
        });
        // Reads the latest dialog again after the wait, because the lambda can only hand back a
        // boolean.
        return ShadowDialog.getLatestDialog();
    }

    static String toastText() {
        // The app's toasts carry their own layout, so the text comes from its tv_content_default
        // view. If no toast has been shown, getLatestToast is null and this throws.
        TextView tv = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default);
        return tv.getText().toString();
    }

    /** The view of the main screen's page of that type. */
    static View page(MainActivity a, Class<?> type) {
        // Searches the fragment manager and returns the first fragment of the type. A page whose
        // view has not been created yet yields null.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test outright when no such fragment was added, so a missing page never comes
        // back as null.
        throw new AssertionError("no page " + type);
    }

    @Test
    public void tabsSwitchBetweenHomeProductAndMine() {
        loginAs("zhangsan");
        MainActivity a = launchMain();
        TabLayout tabs = a.findViewById(R.id.tab_main_layout);
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals(3, tabs.getTabCount());
        assertEquals("[首页, 产品, 我的]", AppDriver.texts(tabs).toString());
        assertEquals(0, vp.getCurrentItem());
        assertEquals("Home draws under a transparent status bar", 0, a.getWindow().getStatusBarColor());

        tabs.getTabAt(1).view.performClick();
        assertEquals(1, vp.getCurrentItem());
        // Leaving home switches the status bar to the app's color resource. The mine tab below
        // sets it back to transparent.
        assertEquals(ContextCompat.getColor(a, R.color.statusBarBackgroundColor), a.getWindow().getStatusBarColor());
        // the product tab loads its catalogue (E31) once it is shown
        View product = page(a, ProductFragment.class);
        AppDriver.await(() -> AppDriver.texts(product).contains("化工"));

        tabs.getTabAt(2).view.performClick();
        assertEquals(2, vp.getCurrentItem());
        assertEquals(0, a.getWindow().getStatusBarColor());
        View mine = page(a, MineFragment.class);
        // The mine page fills in its followed-product count from the user info answer after it is
        // selected.
        AppDriver.await(() -> AppDriver.texts(mine).contains("当前在关注5个产品"));
    }

    @Test
    public void aPageWhoseViewWasDroppedLoadsOnlyOnceItHasAViewAgain() {
        loginAs("zhangsan");
        MainActivity a = launchMain();
        settle();
        Fragment mine = null;
        // Finds the Mine page through the fragment manager so the same instance can be detached
        // and later attached again.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f;
            }
        }
        // the Mine page, never shown yet, loses its view; the tab is chosen before the view is back
        a.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        // Recording starts only after the launch requests have settled and the page was detached.
        // The list therefore holds only what the tab click and the reattach cause.
        List<String> requests = AppDriver.watchRequests(null);
        ((TabLayout) a.findViewById(R.id.tab_main_layout)).getTabAt(2).view.performClick();
        settle();
        // Selecting a page that has no view must not fire its load, since there is nowhere to show
        // the answer.
        assertTrue(requests.isEmpty());

        a.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        View page = mine.getView();
        AppDriver.await(() -> AppDriver.texts(page).contains("当前在关注5个产品"));
        // Exactly one request after the reattach shows the deferred load ran once, and the earlier
        // click did not queue a second one.
        assertEquals(Collections.singletonList("/sms/user/infoNew"), requests);
    }

    @Test
    public void twoTapsOnTheHomeTabWithinASecondRefreshHome() {
        loginAs("zhangsan");
        MainActivity a = launchMain();
        View page = page(a, HomeFragment.class);
        // While a request runs, the loading view stands in for the list.
        AppDriver.await(() -> page.findViewById(R.id.rv_content) != null);
        RecyclerView rv = page.findViewById(R.id.rv_content);
        AppDriver.await(() -> rv.getAdapter().getItemCount() == 5);
        settle();
        // Clearing the data leaves the adapter at a single item, as asserted after the first tap.
        // A refresh then shows up as the count going back to five.
        HomeTest.adapter(rv).setNewData(null);
        TabLayout.Tab home = ((TabLayout) a.findViewById(R.id.tab_main_layout)).getTabAt(0);

        // The first tap on the already selected home tab only arms the double-tap window.
        home.view.performClick();
        settle();
        assertEquals("one tap does not refresh", 1, rv.getAdapter().getItemCount());

        // A second tap right away falls inside that window, so home reloads its list.
        home.view.performClick();
        AppDriver.await(() -> rv.getAdapter().getItemCount() == 5);
    }

    @Test
    public void theUpdateDialogShowsAtMostThreeTimesPerVersion() {
        loginAs("zhangsan");
        backend.setLatestVersion("1.1.0", 110, false);
        // Turning notifications off makes the notification prompt eligible, so the test can see it
        // follow the first put-off.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Dialog last = null;
        // Each pass is a new launch. The count under SP_UPDATE_TIMES rises with the pass number,
        // 1, 2, 3, and each offer is put off.
        for (int i = 1; i <= 3; i++) {
            launchMain();
            last = awaitDialogWith("v1.1.0");
            List<String> texts = AppDriver.texts(last.getWindow().getDecorView());
            assertTrue(texts.contains("发现新版本"));
            assertTrue(texts.contains("以后再说"));
            assertEquals(i, SpHelpUtils.getInt("SP_UPDATE_TIMES", 0));
            // The tv_force_update view is the put-off button here. Clicking it closes the offer.
            last.findViewById(R.id.tv_force_update).performClick();
            assertFalse(last.isShowing());
            if (i == 1) {
                // "later" leads to the notification prompt (once)
                awaitDialogWith("开启消息通知").findViewById(R.id.tv_close).performClick();
            }
        }
        assertSame(last, ShadowDialog.getLatestDialog());
        // With the count at three, a fourth launch must leave the latest dialog unchanged.
        // Comparing identity catches any new dialog, whatever its text.
        launchMain();
        settle();
        assertSame("a fourth start does not prompt again", last, ShadowDialog.getLatestDialog());

        // a newer version starts a new count
        backend.setLatestVersion("1.2.0", 120, false);
        launchMain();
        awaitDialogWith("v1.2.0");
        // The count starts over at 1 rather than going to 4, because the served version differs
        // from the one the count was kept for.
        assertEquals(1, SpHelpUtils.getInt("SP_UPDATE_TIMES", 0));
    }

    @Test
    public void aRecreatedScreenKeepsItsTabAndDoesNotPromptAgain() {
        loginAs("zhangsan");
        backend.setLatestVersion("1.1.0", 110, false);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        Dialog offer = awaitDialogWith("v1.1.0");
        offer.findViewById(R.id.tv_force_update).performClick();
        ((TabLayout) c.get().findViewById(R.id.tab_main_layout)).getTabAt(2).view.performClick();
        // recreate destroys the activity and rebuilds it on the same controller. The new instance
        // must restore tab 2 and must not offer the update again, so the count stays at 1.
        c.recreate();
        settle();
        assertEquals(2, ((TabLayout) c.get().findViewById(R.id.tab_main_layout)).getSelectedTabPosition());
        assertSame(offer, ShadowDialog.getLatestDialog());
        assertEquals(1, SpHelpUtils.getInt("SP_UPDATE_TIMES", 0));
    }

    @Test
    public void aForcedUpdateIgnoresTheLimitAndCannotBePutOff() {
        loginAs("zhangsan");
        // Seeds stored state as if the cap had already been reached for this very version.
        // SP_UPDATE_STR holds the version name and code joined by a bar, the same pair the backend
        // serves below.
        SpHelpUtils.put("SP_UPDATE_TIMES", 3);
        SpHelpUtils.put("SP_UPDATE_STR", "1.1.0|110");
        backend.setLatestVersion("1.1.0", 110, true);
        launchMain();
        Dialog d = awaitDialogWith("v1.1.0");
        // A forced offer hides the put-off button, so the only way forward is to update.
        assertEquals(View.GONE, d.findViewById(R.id.tv_force_update).getVisibility());
        assertEquals("forced prompts are not counted", 3, SpHelpUtils.getInt("SP_UPDATE_TIMES", 0));
    }

    @Test
    public void theUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        loginAs("zhangsan");
        backend.setLatestVersion("1.1.0", 110, false);
        MainActivity a = launchMain();
        Dialog offer = awaitDialogWith("立即更新");
        // Without storage permission, confirming asks for the permission instead of starting the
        // download.
        offer.findViewById(R.id.tv_confirm_update).performClick();

        // storage permission first; once granted the offer comes back
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(1003, ask.requestCode);
        shadowOf(a.getApplication()).grantPermissions(ask.requestedPermissions);
        // Robolectric does not answer a permission request by itself. The test grants the
        // permissions on the shadow application, then delivers the result by hand.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog again = awaitDialogWith("立即更新");
        // After the grant the offer is shown anew, as a different dialog from the first.
        assertNotSame(offer, again);
        again.findViewById(R.id.tv_confirm_update).performClick();

        ShadowDownloadManager.ShadowRequest request = download(a);
        assertEquals("https://api.example/download/app.apk", request.getUri().toString());
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在下载…"));
        // fetch pulls the bytes the server really serves, so the app's checksum comparison
        // succeeds.
        finish(a, request, fetch(request.getUri()), DownloadManager.STATUS_SUCCESSFUL);

        // the MD5 matches; Android 8+ asks to install unknown apps, and on refusal opens that setting
        ShadowActivity.PermissionsRequest installAsk = shadowOf(a).getLastRequestedPermission();
        assertEquals(1112, installAsk.requestCode);
        a.onRequestPermissionsResult(1112, installAsk.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent setting = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.getAction());
        // Allows installs, then returns from the settings screen with RESULT_OK, which must resume
        // the install.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(a).receiveResult(setting, Activity.RESULT_OK, null);

        // The install intent carries a FileProvider content URI with a read grant, because Android
        // refuses to hand a plain file URI to another app.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.taldelia.duanxuntong.download.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void aCorruptDownloadGoesToTheBrowserAndAFailedOneOffersRetry() throws Exception {
        loginAs("zhangsan");
        backend.setLatestVersion("1.1.0", 110, false);
        // Granting storage up front skips the permission detour, so confirming queues the download
        // at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity a = launchMain();
        awaitDialogWith("立即更新").findViewById(R.id.tv_confirm_update).performClick();
        ShadowDownloadManager.ShadowRequest request = download(a);
        // Bytes that differ from the served file fail the check. The app then toasts and opens the
        // download URL in a browser instead.
        finish(a, request, "not the served apk".getBytes("UTF-8"), DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("为了安全性和更好的体验，为你推荐浏览器下载更新！", toastText());
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.example/download/app.apk", browser.getDataString());

        // A fresh screen gives a fresh offer for the failure case.
        MainActivity b = launchMain();
        awaitDialogWith("立即更新").findViewById(R.id.tv_confirm_update).performClick();
        // A failed status with no bytes leads to a retry dialog naming the version. Its positive
        // button queues the same URL again, which download then reads as the newest request.
        finish(b, download(b), new byte[0], DownloadManager.STATUS_FAILED);
        MaterialDialog failed = (MaterialDialog) awaitDialogWith("下载失败");
        assertTrue(AppDriver.texts(failed.getWindow().getDecorView()).contains("版本：v1.1.0"));
        failed.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://api.example/download/app.apk", download(b).getUri().toString());
    }

    @Test
    public void refusedStorageLeadsToSettingsOrForAForcedUpdateClosesTheApp() {
        loginAs("zhangsan");
        backend.setLatestVersion("1.1.0", 110, false);
        MainActivity first = launchMain();
        awaitDialogWith("立即更新").findViewById(R.id.tv_confirm_update).performClick();
        ShadowActivity.PermissionsRequest never = shadowOf(first).getLastRequestedPermission();
        // Denying without rationale flags counts as a permanent refusal. EasyPermissions answers
        // that by starting its app-settings holder activity.
        first.onRequestPermissionsResult(never.requestCode, never.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("permanently refused: the app settings dialog", AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // After a refusal on a non-forced offer the app keeps running.
        assertFalse(first.isFinishing());

        // The same version is now served as forced, to contrast how the app handles a refusal.
        backend.setLatestVersion("1.1.0", 110, true);
        MainActivity a = launchMain();
        // the first screen's offer still shows until this one's answer brings its own
        settle();
        awaitDialogWith("立即更新").findViewById(R.id.tv_confirm_update).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        // a plain refusal (the system would ask again)
        for (String p : STORAGE) {
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
    }

    /** The request the app queued last (the shadow's ids run on across tests). */
    private static ShadowDownloadManager.ShadowRequest download(MainActivity a) {
        // The shadow's static counter equals the id most recently handed out by enqueue. That id
        // picks the newest request even though earlier tests used lower ids.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        // Looks the id up in this activity's download manager and unwraps the request's shadow, so
        // its URI and destination can be read.
        return shadowOf(shadowOf(a.getSystemService(DownloadManager.class)).getRequest(id));
    }

    /** What the system's DownloadManager does: writes the bytes where the app asked, sets the status, notifies. */
    private static void finish(MainActivity a, ShadowDownloadManager.ShadowRequest r, byte[] data, int status) throws Exception {
        // Writes to the destination the app chose when it queued the request, creating the parent
        // folders first.
        File file = new File(r.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Total and received sizes both equal the data length, so the download reads as complete;
        // for the empty failed case both are 0.
        r.setTotalSize(data.length);
        r.setBytesSoFar(data.length);
        r.setStatus(status);
        // The app watches this downloads URI. Notifying a change on it is what makes the app query
        // the new status.
        a.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // Gives the change observer and the app's follow-up work time to run before the caller
        // asserts.
        AppDriver.runFor(300);
    }

    private static byte[] fetch(Uri uri) throws Exception {
        // Uses the app's own OkGo client, so the request reaches the same server as the app's
        // calls and returns exactly the bytes the app expects.
        okhttp3.Request get = new okhttp3.Request.Builder().url(uri.toString()).build();
        try (okhttp3.Response response = OkGo.getInstance().getOkHttpClient().newCall(get).execute()) {
            return response.body().bytes();
        }
    }

    @Test
    public void withNoUpdateTheNotificationPromptShowsOnce() {
        loginAs("zhangsan");
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity a = launchMain();
        Dialog prompt = awaitDialogWith("开启消息通知");
        // The stored flag records that the prompt was shown, and it is what keeps the prompt away
        // on the next launch.
        assertTrue(SpHelpUtils.getBoolean("SP_IS_SHOW_NOTIFICATION_AT_HOME", false));
        assertEquals(3, SpHelpUtils.getInt("SP_UPDATE_TIMES", 0));
        prompt.findViewById(R.id.tv_open_notification).performClick();
        // Opening the notification settings targets this app's own package through
        // EXTRA_APP_PACKAGE.
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.taldelia.duanxuntong", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        launchMain();
        settle();
        // A second launch must show no new dialog: the latest dialog is still the first prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePushClientIdIsRegisteredWithTheUsersPushSetting() {
        loginAs("zhangsan");
        // A stored push setting of 1 is expected to reach the backend as needPush "1".
        SpHelpUtils.put("SP_NEED_PUSH", 1);
        // Starts from the splash screen, then builds the main screen from whatever intent the
        // splash started, so the normal start-up path is followed.
        started.add(Robolectric.buildActivity(SplashActivity.class).setup());
        AppDriver.runFor(600);
        started.add(Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup());
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        // Polls until the client id reported by the push SDK reaches the backend, because
        // registration is asynchronous.
        AppDriver.await(() -> cid.equals(backend.pushCid()));
        assertEquals("1", backend.needPush());
    }

    @Test
    public void theMourningSwitchDrawsTheShellInGray() {
        loginAs("zhangsan");
        backend.setMourn(true);
        MainActivity a = launchMain();
        // The mourning flag comes from the backend answer and is held in UserCache, so the test
        // waits for it before drawing.
        AppDriver.await(() -> UserCache.getInstance().isGray());
        View home = page(a, HomeFragment.class);
        assertTrue(drawsThroughGrayLayer(home.findViewById(R.id.fl_root)));
        assertTrue(drawsThroughGrayLayer(a.findViewById(R.id.tab_main_layout)));

        // Clearing the flag alone, with no relaunch, must drop the gray layer on the next draw.
        UserCache.getInstance().setGray(false);
        assertFalse(drawsThroughGrayLayer(home.findViewById(R.id.fl_root)));
    }

    /**
     * Detects gray drawing by recording the paint passed to saveLayer while the view draws into a
     * 50 by 50 bitmap. A paint carrying a ColorMatrixColorFilter counts as gray.
     */
    private static boolean drawsThroughGrayLayer(View view) {
        // A one-element array, so the anonymous canvas can store the captured paint.
        final Paint[] layer = new Paint[1];
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)) {
            @Override
            public int saveLayer(RectF bounds, Paint paint, int flags) {
                layer[0] = paint;
                // Still delegates, so the draw goes on normally after the paint is recorded.
                return super.saveLayer(bounds, paint, flags);
            }
        };
        view.draw(canvas);
        // Only the last layer's paint is checked. A view that saves no layer returns false.
        return layer[0] != null && layer[0].getColorFilter() instanceof ColorMatrixColorFilter;
    }

    @Test
    public void aSecondBackPressExits() {
        loginAs("zhangsan");
        MainActivity a = launchMain();
        // The first back press only shows the hint toast. A second press right after finishes the
        // activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toastText());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void goProductEventSelectsTheProductTab() {
        loginAs("zhangsan");
        MainActivity a = launchMain();
        TabLayout tabs = a.findViewById(R.id.tab_main_layout);
        // Starts on the mine tab, so the event visibly moves the selection. The assertions follow
        // the post with no wait, so the switch must happen during the post itself.
        tabs.getTabAt(2).view.performClick();
        EventBus.getDefault().post(new EBGoProduct());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
    }
}
