/*
 * Exercises the base library's utilities directly against a Robolectric application. The update
 * and download dialogs are driven through shadow DownloadManager rows and content notifications.
 * Further tests cover the crypto, encoding and JSON helpers, the device id's persistence, toast
 * handling, error routing, request signing, the JSON callback against the backend server, and the
 * chart value formatters. Tests share only this instance's application, the download-listener log
 * and AppTest's per-test resets, so each can run on its own.
 */
package com.taldelia.duanxuntong;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taldelia.baselib.BaseLibConfig;
import com.taldelia.baselib.device.DeviceId;
import com.taldelia.baselib.device.DeviceInfo;
import com.taldelia.baselib.download.AppUpdate;
import com.taldelia.baselib.download.DownloadManagerUtil;
import com.taldelia.baselib.download.callback.DownloadListener;
import com.taldelia.baselib.download.ui.NumberProgressBar;
import com.taldelia.baselib.kchartlib.chart.formatter.BigValueFormatter;
import com.taldelia.baselib.kchartlib.chart.formatter.ValueFormatter;
import com.taldelia.baselib.net.NetConstants;
import com.taldelia.baselib.net.NetTools;
import com.taldelia.baselib.net.callback.DialogJsonCallback;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.security.CryptoUtils;
import com.taldelia.baselib.security.MD5Util;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.HttpBase64Utils;
import com.taldelia.baselib.utils.JSONUtils;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.ui.activity.DevActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** §11 the base library's public calls, those the app makes and those it does not. */
public class BaseLibTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the texts under the dialog's decor view through AppDriver, the same walk the start
     * run prints.
     */
    private static List<String> texts(Dialog dialog) {
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default)).getText().toString();
    }

    /**
     * Records the DownloadListener calls in order; the install test expects exactly one
     * applyInstall after a matching download.
     */
    private final List<String> downloadCalls = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void applyAndroidOInstall() {
            downloadCalls.add("applyInstall");
        }

        @Override
        public void forceExit() {
            downloadCalls.add("forceExit");
        }
    };

    /**
     * style picks the dialog layout (0 and 1 are used here) and force hides the close control. md5
     * is the checksum the finished file is compared with, left empty where no download completes.
     */
    private static AppUpdate update(int style, boolean force, String md5) {
        return new AppUpdate.Builder().dialogStyle(style).forceUpdate(force).updateInfo("1.修复已知问题").currentVersion("2.0.0")
                .curVersionUrl("https://api.example/download/app.apk").downBroswerUrl("https://static.example/download")
                .md5(md5).build();
    }

    /** The download manager reports a new state of the download to the observers of its rows. */
    private void downloadState(int status, long soFar, long total) {
        // The last enqueued request is taken, so after several downloads only the newest one
        // changes state.
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = dm.getRequest(dm.getRequestCount() - 1);
        shadowOf(request).setStatus(status);
        shadowOf(request).setBytesSoFar(soFar);
        shadowOf(request).setTotalSize(total);
        // notifyChange on the downloads URI reaches the library's observer. runFor(300) then gives
        // the main looper time to handle the new state.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        AppDriver.runFor(300);
    }

    @Test
    public void updateDialogsShowTheVersionAndClose() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new DownloadManagerUtil(host).checkUpdate(update(0, false, ""), listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).containsAll(asList("发现新版本", "最新版本：v2.0.0", "1.修复已知问题")));
        // Closing an update that is not forced reports nothing to the listener.
        dialog.findViewById(R.id.iv_force_update).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(downloadCalls.isEmpty());

        new DownloadManagerUtil(host).checkUpdate(update(0, true, ""), listener);
        // A forced update hides the close icon, so the dialog cannot be dismissed from there.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_force_update).getVisibility());

        List<View> cancelled = new ArrayList<>();
        // The four-argument checkUpdate takes a cancel callback. With style 1, declining calls it
        // once with the clicked view.
        new DownloadManagerUtil(host).checkUpdate(update(1, false, ""), listener, null, cancelled::add);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).containsAll(asList("发现新版本", "v2.0.0", "1.修复已知问题")));
        dialog.findViewById(R.id.tv_force_update).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancelled.size());
    }

    @Test
    public void downloadShowsProgressAndOnFailureOffersTheBrowser() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new DownloadManagerUtil(host).checkUpdate(update(0, false, ""), listener);
        // Confirming enqueues the download and replaces the update dialog with a progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_update).performClick();

        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        assertEquals("https://api.example/download/app.apk", shadowOf(dm.getRequest(0)).getUri().toString());
        MaterialDialog downloading = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(downloading.isShowing());
        assertTrue(texts(downloading).contains("正在下载…"));
        List<Integer> progress = new ArrayList<>();
        ((NumberProgressBar) downloading.findViewById(R.id.progressBar)).setOnProgressBarListener((pos, max) -> progress.add(pos));
        // (Robolectric's download cursor gives getInt only for the status column, so the percentage reads 0 here)
        downloadState(DownloadManager.STATUS_RUNNING, 512, 2048);
        // One RUNNING notice moves the bar once, which gives exactly one listener call whatever
        // the value.
        assertEquals(1, progress.size());

        // A FAILED row closes the progress dialog and opens one offering the browser or a retry.
        // Its neutral button starts ACTION_VIEW on the browser URL.
        downloadState(DownloadManager.STATUS_FAILED, 512, 2048);
        MaterialDialog failed = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(downloading.isShowing());
        assertTrue(texts(failed).containsAll(asList("下载失败", "版本：v2.0.0", "浏览器下载", "重新下载")));
        failed.getActionButton(DialogAction.NEUTRAL).performClick();
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://static.example/download", browser.getDataString());
    }

    /** Runs a download to its end with this file content. */
    private DownloadManagerUtil downloadFinishes(Activity host, String md5, byte[] apk) throws Exception {
        DownloadManagerUtil util = new DownloadManagerUtil(host);
        util.checkUpdate(update(0, false, md5), listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_update).performClick();
        // The file is written where the library reads it, as the package name plus .apk in the
        // app's external downloads directory. This happens before SUCCESSFUL is reported.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app.getPackageName() + ".apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        downloadState(DownloadManager.STATUS_SUCCESSFUL, apk.length, apk.length);
        return util;
    }

    @Test
    public void downloadedApkIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        byte[] apk = "PK apk bytes".getBytes(StandardCharsets.UTF_8);
        String md5 = MD5Util.md5Hex(apk);
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app.getPackageName() + ".apk");

        // The expected checksum differs from the file's, so the library recommends the browser by
        // toast and opens the browser URL instead of installing.
        downloadFinishes(host, "0123456789abcdef0123456789abcdef", apk);
        // getFileMD5ToString gives uppercase hex, so the lowercase md5Hex is raised before
        // comparing.
        assertEquals(md5.toUpperCase(), DownloadManagerUtil.getFileMD5ToString(file));
        assertEquals("为了安全性和更好的体验，为你推荐浏览器下载更新！", toastText());
        assertEquals("https://static.example/download", shadowOf(host).getNextStartedActivity().getDataString());

        DownloadManagerUtil util = downloadFinishes(host, md5, apk);
        // With the matching checksum the listener is asked for install permission, exactly once.
        assertEquals(asList("applyInstall"), downloadCalls);
        // Once installs may be requested, installApkAgain opens the APK through the download
        // FileProvider with the package-archive MIME type.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        util.installApkAgain();
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.taldelia.duanxuntong.download.fileprovider/download/com.taldelia.duanxuntong.apk",
                install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cryptoUtilsHashesAndAesRoundTrips() {
        CryptoUtils crypto = CryptoUtils.getInstance();
        // encryptMD5 returns lowercase hex.
        assertEquals("25d55ad283aa400af464c76d713c07ad", crypto.encryptMD5("12345678"));
        String cipher = crypto.encryptAES64("短讯通-123456");
        assertNotEquals("短讯通-123456", cipher);
        assertEquals("短讯通-123456", crypto.decryptAES64(cipher));
        // Blank input encrypts to an empty string and null decrypts to an empty string. Text that
        // is not a cipher comes back unchanged rather than throwing.
        assertEquals("", crypto.encryptAES64(" "));
        assertEquals("", crypto.decryptAES64(null));
        assertEquals("", crypto.encryptMD5(""));
        assertEquals("not a cipher", crypto.decryptAES64("not a cipher"));
    }

    @Test
    public void httpBase64EncodesParamsAndDecodesReplies() {
        HttpBase64Utils codec = HttpBase64Utils.INSTANCE;
        assertEquals("{\"status\":\"200\",\"message\":\"ok\",\"response\":null}", codec.decode(
                "3cyITJCdTJ0MlIjMlU2cu9GczVmcyITJDJTJyITJr9mMyUSQzUiMyUSZnF2czVWbyITJDJTJyITJwAjMyITJBNTJyITJzVHdhREdTJsxWduF"));
        String params = "account=张三&password=MTIzNDU2Nzg=&keyword=a b+c";
        // The round trip keeps non-ASCII text, '=', '&', spaces and '+'. decode also strips
        // surrounding quotes and passes JSON text through untouched, and a blank string encodes to
        // empty.
        String encoded = codec.encode(params);
        assertFalse(encoded.contains("张三"));
        assertEquals(params, codec.decode(encoded));
        assertEquals(params, codec.decode("\"" + encoded + "\""));
        assertEquals("{\"a\":[1]}", codec.decode("{\"a\":[1]}"));
        assertEquals("", codec.encode(" "));

        // isJSON is true for parseable array or object text and false for malformed text, plain
        // words and null.
        assertTrue(JSONUtils.INSTANCE.isJSON("[{\"a\":1}]"));
        assertFalse(JSONUtils.INSTANCE.isJSON("{not json}"));
        assertFalse(JSONUtils.INSTANCE.isJSON("plain"));
        assertFalse(JSONUtils.INSTANCE.isJSON(null));
    }

    /** A new process: the in-memory id is gone and the library is set up again as InitApplication does. */
    private void newRun() throws Exception {
        // DeviceId keeps its instance in a static field, so clearing it by reflection makes
        // getInstance rebuild from storage as a new process would.
        Field instance = DeviceId.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The device id path lies under external storage, as the saved file read below shows.
        BaseLibConfig.getInstance().init(app).addDeviceIdPath("/duanxuntong/deviceId");
    }

    @Test
    public void deviceIdIsMadeOnceAndKeptAcrossRuns() throws Exception {
        // Storage is marked mounted so that the id can be saved to the external file checked
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        newRun();
        String id = DeviceId.getInstance().getUniqueId();
        // The id is the MD5 of the Android id, serial number, brand and model, joined in that
        // order.
        assertEquals(MD5Util.md5Hex(DeviceInfo.getAndroidId(app) + DeviceInfo.getSerialNumber(app)
                + DeviceInfo.getDeviceBrand() + DeviceInfo.getSystemModel()), id);
        assertEquals(id, SpHelpUtils.getString("SP_DEVICEID"));
        File saved = new File(Environment.getExternalStorageDirectory() + "/duanxuntong/deviceId");
        assertEquals(id, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim());

        // the app's data is cleared and the phone reports another model: the saved file keeps the id
        newRun();
        // Clearing the preference and changing the model would change the hash. Getting the same
        // id back shows it was read from the external file and written to preferences again.
        SpHelpUtils.put("SP_DEVICEID", "");
        ShadowBuild.setModel("another-model");
        assertEquals(id, DeviceId.getInstance().getUniqueId());
        assertEquals(id, SpHelpUtils.getString("SP_DEVICEID"));
    }

    @Test
    public void toastUtilShowsAndCancelsItsToasts() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToastUtil.showToastShort(activity, "已复制");
        Toast brief = ShadowToast.getLatestToast();
        assertEquals("已复制", toastText());
        assertEquals(Toast.LENGTH_SHORT, brief.getDuration());
        // Short toasts sit at the bottom centre, raised by half the screen height.
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, brief.getGravity());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, brief.getYOffset());
        ToastUtil.showToastLong(activity, "请选择小于或等于今天的日期");
        Toast longer = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, longer.getDuration());
        ToastUtil.showDXTSuccessToast(app, "登录成功");
        Toast success = ShadowToast.getLatestToast();
        assertEquals("登录成功", toastText());
        // Success toasts are placed at the top instead.
        assertEquals(Gravity.TOP, success.getGravity());
        ToastUtil.showSuccessToast(app, "修改成功");
        assertEquals("修改成功", toastText());
        ToastUtil.showToastShort(activity, null);
        // A null message shows no toast: four calls had text, and the count is still four.
        assertEquals(4, ShadowToast.shownToastCount());

        // cancelActivity cancels only the toasts shown with that activity. The success toast,
        // shown with the application, stays until cancelAll.
        ToastUtil.cancelActivity(activity);
        assertTrue(shadowOf(brief).isCancelled());
        assertTrue(shadowOf(longer).isCancelled());
        assertFalse(shadowOf(success).isCancelled());
        ToastUtil.cancelAll();
        assertTrue(shadowOf(success).isCancelled());
    }

    @Test
    public void showErrorSendsLogoutCodesToTheLoginDialogAndOthersToTheMessage() {
        DevActivity screen = Robolectric.buildActivity(DevActivity.class).setup().get();
        NetTools.showError(screen, 500, "服务繁忙");
        // Ordinary codes show the message with the code on a second line.
        assertEquals("服务繁忙\ncode：500", toastText());
        for (int code : new int[]{NetConstants.TOKEN_INVALID, NetConstants.LOGIN_OUT_ERROR}) {
            // The two logout codes open a dialog with the message and a go-to-login button
            // instead, and runFor(0) lets it be shown.
            NetTools.showError(screen, code, "登录已失效" + code);
            AppDriver.runFor(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog).toString(), texts(dialog).containsAll(asList("登录已失效" + code, "去登录")));
        }
        int toasts = ShadowToast.shownToastCount();
        // An empty message or a null context shows nothing at all.
        NetTools.showError(screen, 412, "");
        NetTools.showError(null, 412, "x");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    private static String md5Upper(String s) {
        return MD5Util.md5Hex(s).toUpperCase();
    }

    @Test
    public void getSignFollowsTheGatewayRecipe() {
        String url = "https://api.service.example/lzkx/sms/product/productTree";
        // The signed string is the URL path without its host, then the timestamp and version
        // 1.0.0. The keys are in sorted order, each followed by its value with no separators, and
        // the secret is appended before taking uppercase MD5.
        String signed = "path/lzkx/sms/product/productTreetimestamp1700000000000version1.0.0";
        // api.md §1.4 test vector (release secret) for the recipe
        assertEquals("A93D5FEA2B7801651A9AD0992B18792B", md5Upper(signed + NetConstants.GATEWAY_APPSECRET_RELEASE));
        // this is a debug build: the debug secret, or the advance one when isAdvance is set
        assertEquals(md5Upper(signed + NetConstants.GATEWAY_APPSECRET_DEBUG), NetTools.getSign(1700000000000L, url));
        // isAdvance is a static switch, and the finally sets it back so later tests sign with the
        // debug secret.
        NetConstants.isAdvance = true;
        try {
            assertEquals(md5Upper(signed + NetConstants.GATEWAY_APPSECRET_ADVANCE), NetTools.getSign(1700000000000L, url));
        } finally {
            NetConstants.isAdvance = false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("version", "1");
        params.put("path", "2");
        params.put("timestamp", "3");
        params.put("appKey", "4");
        // sortMapByKey orders keys by natural string order, and an empty or null map gives null.
        assertEquals("[appKey, path, timestamp, version]", NetTools.sortMapByKey(params).keySet().toString());
        assertNull(NetTools.sortMapByKey(new HashMap<>()));
        assertNull(NetTools.sortMapByKey(null));
    }

    @Test
    public void baselibJsonCallbackShowsItsDialogAndReportsTheServerStatus() {
        // A stored session is set up first, as a logged-in app has one.
        loginAs("zhangsan");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> result = new ArrayList<>();
        OkGo.<BaseModel<Object>>post("https://api.example/sms/version/latest").params("type", "2")
                .execute(new DialogJsonCallback<BaseModel<Object>>(host) {
                    @Override
                    public void onSuccess(BaseModel<Object> data) {
                        result.add("ok " + data.getStatus());
                    }

                    @Override
                    public void onError(Response<BaseModel<Object>> response, int errorCode, String errorMessage) {
                        result.add(errorCode + " " + errorMessage);
                    }
                });
        // execute shows the loading dialog at once, before any reply arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(texts(loading).contains("正在加载中.."));
        // Waits until onSuccess or onError has appended a result.
        AppDriver.await(() -> !result.isEmpty());
        assertEquals("[ok 200]", result.toString());
        // The dialog is closed by posted work, so one more looper pass is needed before it reads
        // as closed.
        AppDriver.runFor(0);
        assertFalse(loading.isShowing());
    }

    @Test
    public void chartFormattersPrintValuesWithUnits() {
        BigValueFormatter big = new BigValueFormatter();
        // Values are scaled by 亿 (10^8), 百万 (10^6) and 万 (10^4) with two decimals. 10000 itself
        // stays unscaled, so 万 applies only above 10000.
        assertEquals("2.50亿", big.format(250000000f));
        assertEquals("1.50百万", big.format(1500000f));
        assertEquals("1.23万", big.format(12345f));
        assertEquals("10000.00", big.format(10000f));
        assertEquals("3.14", new ValueFormatter().format(3.14159f));
    }
}
