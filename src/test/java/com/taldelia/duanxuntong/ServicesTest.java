/*
 * Robolectric tests for the app's services and platform hooks: the push client id, turning
 * transmitted payloads into notifications, start-up of the X5 SDK behind the policy flag, the
 * developer notification, the WeChat and DingTalk callback activities, FileProvider paths and the
 * connectivity broadcast. Robolectric records started services without running them, so
 * runStartedServices drains them and runs each one, and transmit builds the message-data intent
 * PushIntentService receives. forgetClientId clears the cached client id before each test, so
 * client id assertions only see one produced inside that test.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.igexin.sdk.GTIntentService;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.ddshare.DDShareActivity;
import com.taldelia.duanxuntong.service.AppPushService;
import com.taldelia.duanxuntong.service.PushIntentService;
import com.taldelia.duanxuntong.service.SyncInitAppService;
import com.taldelia.duanxuntong.ui.activity.DevActivity;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.ProductInfoDetailActivity;
import com.taldelia.duanxuntong.ui.activity.PushStationActivity;
import com.taldelia.duanxuntong.wxapi.WXEntryActivity;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** V1–V9: the push service and client id, push notifications, X5 start-up, developer mode, callbacks, providers, network. */
public class ServicesTest extends AppTest {

    /**
     * Shadows of the application record the services and activities started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetClientId() {
        UserCache.getInstance().setClientId(null);
    }

    /**
     * Class names of every service drained by runStartedServices; JUnit creates a new instance per
     * test, so the list starts empty each time.
     */
    private final List<String> started = new java.util.ArrayList<>();

    /** Runs the services the app asked Android to start (the Getui stand-in starts them by Intent). */
    private String runStartedServices() {
        String cid = null;
        // Each started service gets the next startId, as Android would number them.
        int startId = 1;
        // Every getNextStartedService call removes one recorded intent, so the loop ends when it
        // returns null.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            String name = i.getComponent().getClassName();
            started.add(name);
            if (name.equals(AppPushService.class.getName())) {
                Robolectric.buildService(AppPushService.class, i).create().startCommand(0, startId++);
            } else if (name.equals(PushIntentService.class.getName())) {
                Robolectric.buildService(PushIntentService.class, i).create().startCommand(0, startId++);
                cid = i.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
            }
        }
        // The client id from the last PushIntentService intent, or null if none was started.
        return cid;
    }

    private void transmit(String payload) {
        Intent intent = new Intent(app, PushIntentService.class).setAction(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
        // Each call builds a fresh service instance and starts it with startId 1.
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
    }

    private static String toastText() {
        // The toast uses a custom view, so its text is read from tv_content_default; with no toast
        // shown this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default)).getText().toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void getuiClientIdIsCachedAndSentWithLoginAndTheCidUpload() {
        SpHelpUtils.put("SP_POLICY", true);
        InitApplication.initTripartiteLibrary();
        String cid = runStartedServices();
        assertTrue(started.contains(AppPushService.class.getName()));
        assertNotNull(cid);
        assertEquals(cid, UserCache.getInstance().getClientId());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrongpass");
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        AppDriver.await(() -> !backend.loginErrorLogs().isEmpty());
        assertEquals(cid, backend.loginErrorLogs().get(0).get("pushToken"));

        loginAs("zhangsan");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the main screen uploads the client id; the wait ends once the backend has
        // recorded it.
        AppDriver.await(() -> cid.equals(backend.pushCid()));
    }

    @Test
    public void transmittedPayloadBecomesANotificationThatOpensThePushStation() {
        loginAs("zhangsan");
        transmit("{\"type\":\"0\",\"title\":\"PP华东市场\",\"content\":\"华东PP拉丝主流成交7650元/吨\",\"msgId\":\"m-42\","
                + "\"informationUnitId\":\"1111\",\"publishTime\":\"2024-03-15 09:30:00\"}");

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("0001", n.getChannelId());
        // On the default brand the channel is created with high importance; the Huawei test below
        // expects minimum importance instead.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel("0001").getImportance());
        assertEquals("华东PP拉丝主流成交7650元/吨", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification title is the app name, not the payload's title.
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The content intent opens PushStationActivity, which forwards to the detail screen and
        // finishes itself.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushStationActivity.class.getName(), open.getComponent().getClassName());
        Activity station = AppDriver.start(open);
        Intent detail = shadowOf(station).getNextStartedActivity();
        assertEquals(ProductInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m-42", detail.getStringExtra("msgId"));
        // The payload gives informationUnitId as the string "1111", which reaches the detail
        // screen as the long extra 1111.
        assertEquals(1111L, detail.getLongExtra("unitId", 0));
        assertTrue(station.isFinishing());
    }

    @Test
    public void badOrEmptyPayloadShowsNoNotification() {
        // Neither a non-JSON string nor an empty payload may produce a notification.
        transmit("not a push message");
        transmit("");
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void huaweiPushChannelHasMinimumImportance() {
        // Changing only the brand switches the channel to minimum importance and the category to
        // recommendation.
        ShadowBuild.setBrand("HUAWEI");
        transmit("{\"type\":\"0\",\"content\":\"x\",\"msgId\":\"1\"}");
        assertEquals(NotificationManager.IMPORTANCE_MIN, notifications().getNotificationChannel("0001").getImportance());
        assertEquals(Notification.CATEGORY_RECOMMENDATION, shadowOf(notifications()).getAllNotifications().get(0).category);
    }

    /** What JobScheduler does with the enqueued work: the service's worker runs onHandleWork. */
    private void runEnqueuedWork() throws Exception {
        SyncInitAppService service = Robolectric.buildService(SyncInitAppService.class).create().get();
        // onHandleWork is not public, so it is looked up and opened by reflection, then called on
        // the test thread with a plain intent.
        Method work = SyncInitAppService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app, SyncInitAppService.class));
    }

    @Test
    public void x5StartsOnlyAfterConsentAndTheDebugBuildShowsDeveloperMode() throws Exception {
        QbSdk.setDownloadWithoutWifi(false);
        runEnqueuedWork();
        // Without the policy flag the work leaves the X5 settings untouched.
        assertFalse(QbSdk.getDownloadWithoutWifi());

        SpHelpUtils.put("SP_POLICY", true);
        runEnqueuedWork();
        assertTrue(QbSdk.getDownloadWithoutWifi());
        assertTrue(QbSdk.getIsInitX5Environment());
        // X5 start-up also stores use_speedy_classloader as true in the QbSdk settings.
        assertEquals(true, QbSdk.getSettings().get("use_speedy_classloader"));

        // V5: the ongoing developer notification opens DevActivity, which shows the stored values
        Notification dev = shadowOf(notifications()).getNotification(12345);
        assertEquals("开发者模式正在运行", dev.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((dev.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("0001", dev.getChannelId());
        loginAs("zhangsan");
        // These values are stored before DevActivity is created, because it reads them when it
        // builds its screen.
        SpHelpUtils.put("SP_DEVICEID", "dev-1");
        UserCache.getInstance().setClientId("cid-7");
        Activity screen = AppDriver.start(shadowOf(dev.contentIntent).getSavedIntent());
        assertEquals(DevActivity.class, screen.getClass());
        List<String> texts = AppDriver.texts(screen.getWindow().getDecorView());
        // texts.toString() is the failure message, so a mismatch shows everything the screen
        // displayed; the stored access token must appear too.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("开发者模式", "cid-7", "10001", "zhangsan", "dev-1",
                SpHelpUtils.getString("SP_ACCESS_TOKEN"))));
    }

    @Test
    public void weChatAndDingTalkCallbacksStartByTheirFixedNames() {
        for (Class<?> type : new Class<?>[]{WXEntryActivity.class, DDShareActivity.class}) {
            Intent callback = new Intent().setComponent(new ComponentName(app.getPackageName(), type.getName()));
            // A non-null resolution proves the manifest declares the activity under that exact
            // class name.
            assertNotNull(app.getPackageManager().resolveActivity(callback, 0));
            Activity activity = AppDriver.start(callback);
            // Each callback activity finishes as soon as it starts.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void fileProvidersGiveContentUrisForTheirPaths() {
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app.getPackageName() + ".apk");
        Uri download = FileProvider.getUriForFile(app, app.getPackageName() + ".download.fileprovider", apk);
        // The download provider maps the app's external downloads directory to the download path
        // segment.
        assertEquals("content://com.taldelia.duanxuntong.download.fileprovider/download/com.taldelia.duanxuntong.apk",
                download.toString());
        File photo = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/a.jpg");
        Uri image = FileProvider.getUriForFile(app, "com.taldelia.duanxuntong.ui.activity.fileprovider", photo);
        // The second provider maps the external pictures directory to the pictures path segment.
        assertEquals("content://com.taldelia.duanxuntong.ui.activity.fileprovider/pictures/a.jpg", image.toString());
    }

    @Test
    public void networkChangeBroadcastReachesTheBaseActivity() {
        // DevActivity serves as a concrete subclass of the base activity that receives the
        // broadcast.
        DevActivity screen = Robolectric.buildActivity(DevActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // runFor(0) runs the queued main-looper work, so the broadcast reaches the receiver before
        // the asserts.
        AppDriver.runFor(0);
        assertFalse(screen.isNetConnect());
        assertFalse(screen.checkNet());
        // checkNet shows this toast when there is no connection.
        assertEquals("网络异常，请检查网络", toastText());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.runFor(0);
        // A second broadcast with a connected network switches the flag back to true.
        assertTrue(screen.isNetConnect());
    }
}
