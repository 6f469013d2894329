/*
 * Exercises the message detail screen and the push entry screen under Robolectric. openDetail logs
 * in, starts ProductInfoDetailActivity with a message id and unit id, keeps it in detail and waits
 * until the card's title is filled; text then reads any of the card's text views. The card comes
 * twice, a visible one and a hidden twin that carries the share QR code, and the tests check that
 * both agree. They then drive sharing, saving with its permission flow, the history popup with
 * paging and its push bell, and finally push payloads that openPush feeds into
 * PushStationActivity.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.model.ProductInfoHistoryModel;
import com.taldelia.duanxuntong.ui.activity.ProductInfoDetailActivity;
import com.taldelia.duanxuntong.ui.activity.PushStationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** D1–D6: the message card, sharing and saving it, the unit's history popup with its push bell, and push entry. */
public class MessageDetailTest extends AppTest {

    /**
     * Both storage permissions. They are granted up front for a direct save and passed as the
     * permission array when a denial is delivered.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The detail screen the current test works on. text reads from it, and a push test swaps in
     * the activity started from the push.
     */
    private Activity detail;

    /** Lets ButterKnife's click debounce re-arm (it posts to the main looper), so the next test's clicks count. */
    @After
    public void settle() {
        AppDriver.runFor(10);
    }

    private Activity openDetail(String msgId, long unitId) {
        loginAs("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoDetailActivity.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("unitId", unitId);
        // setup runs the whole start-up lifecycle, so the message request is already sent. The
        // wait below confirms its answer was bound to the card.
        detail = Robolectric.buildActivity(ProductInfoDetailActivity.class, intent).setup().get();
        AppDriver.await(() -> text(R.id.tv_share_title).length() > 0);
        return detail;
    }

    private String text(int id) {
        // Casts to TextView, so it only suits ids of text views. An id missing from the screen
        // makes it throw.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        // Reads the app's own toast layout. It throws if no toast has been shown yet.
        TextView tv = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default);
        return tv.getText().toString();
    }

    // ---------------------------------------------------------------- D1

    @Test
    public void detailShowsTheMessageAsADatedCardWhoseTwinCarriesTheShareQrCode() throws Exception {
        openDetail("1111000", 1111);
        assertEquals("华东拉丝报价", text(R.id.tv_share_title));
        assertTrue(text(R.id.tv_share_content).startsWith("华东PP拉丝主流成交"));
        assertEquals(text(R.id.tv_share_title), text(R.id.tv_share_title_hidden));
        assertEquals(text(R.id.tv_share_content), text(R.id.tv_share_content_hidden));
        // The year view shows the current year, so the expected value is computed at run time.
        assertEquals(String.valueOf(java.time.LocalDate.now().getYear()), text(R.id.tv_year));
        assertEquals(text(R.id.tv_date), text(R.id.tv_date_hidden));
        assertEquals(text(R.id.tv_time), text(R.id.tv_time_hidden));

        ImageView qr = detail.findViewById(R.id.iv_qrcode_hidden);
        // the layout's logo stands there until the QR code is made
        AppDriver.await(() -> shadowOf(qr.getDrawable()).getCreatedFromResId() != R.drawable.ic_qrcode_logo);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the QR bitmap's pixels and decodes them with ZXing's QR reader. A failed decode
        // throws and fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("https://static.example/share/1111000", decoded);
    }

    @Test
    public void aMissingMessageShowsTheServersAnswer() {
        loginAs("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoDetailActivity.class);
        // Only a message id is passed here, with no unitId extra.
        intent.putExtra("msgId", "404");
        detail = Robolectric.buildActivity(ProductInfoDetailActivity.class, intent).setup().get();
        AppDriver.await(() -> ShadowToast.getLatestToast() != null);
        // The toast puts the server's message and its code on two lines, and the card stays empty.
        assertEquals("信息不存在\ncode：412", toastText());
        assertEquals("", text(R.id.tv_share_title));
    }

    // ---------------------------------------------------------------- D2

    @Test
    public void sharingToAnUninstalledWeChatSaysSo() {
        openDetail("1111000", 1111);
        // WeChat is not installed under Robolectric, so sharing there only toasts and starts
        // nothing.
        detail.findViewById(R.id.ll_share_wx).performClick();
        assertEquals("您还没有安装微信应用", toastText());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void sharingToMoreHandsTheCardImageToTheSystemChooser() {
        openDetail("1111000", 1111);
        detail.findViewById(R.id.ll_share_more).performClick();
        // The more button wraps an ACTION_SEND image intent in a system chooser. The stream extra
        // holds the card image's URI.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---------------------------------------------------------------- D3

    @Test
    public void savingWithStoragePermissionPutsTheCardInTheGallery() {
        // With storage granted before opening, the save runs at once and the explanation card
        // stays hidden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        openDetail("1111000", 1111);
        detail.findViewById(R.id.ll_share_save).performClick();
        assertEquals("已保存到相册", toastText());
        assertEquals(View.GONE, detail.findViewById(R.id.cv_permissions_explain).getVisibility());
    }

    @Test
    public void savingWhenPermissionIsDeniedExplainsAndSendsToSettings() {
        openDetail("1111000", 1111);
        // Without permission, the click shows the explanation card and asks for the permissions
        // with request code 101.
        detail.findViewById(R.id.ll_share_save).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cv_permissions_explain).getVisibility());
        assertEquals(101, shadowOf(detail).getLastRequestedPermission().requestCode);

        // A denial with no rationale flags is treated as permanent, so EasyPermissions opens its
        // settings holder activity.
        detail.onRequestPermissionsResult(101, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());

        // back from the settings with the permissions granted: the save resumes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Delivering the settings result back to the screen makes it check again and finish the
        // save.
        shadowOf(detail).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.GONE, detail.findViewById(R.id.cv_permissions_explain).getVisibility());
        assertEquals("已保存到相册", toastText());
    }

    // ---------------------------------------------------------------- D4, D5

    private Dialog openHistory() {
        detail.findViewById(R.id.ll_history).performClick();
        // The popup is taken as the newest dialog right after the click, then polled until its
        // first page of rows has loaded.
        Dialog popup = ShadowDialog.getLatestDialog();
        AppDriver.await(() -> history(popup).size() > 0);
        return popup;
    }

    @SuppressWarnings("unchecked")
    private static List<ProductInfoHistoryModel.ListBean> history(Dialog popup) {
        RecyclerView rv = popup.findViewById(R.id.rv_content);
        // Unchecked cast to the quick adapter of history rows. getData holds only the rows,
        // without the header.
        return ((BaseQuickAdapter<ProductInfoHistoryModel.ListBean, ?>) rv.getAdapter()).getData();
    }

    private static void pullUp(View srl) {
        // Imitates a pull-up that loads more rows. It scrolls to the last item, drags from the
        // middle of the refresh layout to its top in ten 10 ms steps, and releases at y 0 at 110
        // ms.
        RecyclerView rv = srl.findViewById(R.id.rv_content);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Lets the scroll settle, so the layout sees the list at its end before the drag starts.
        AppDriver.runFor(10);
        float x = srl.getWidth() / 2f;
        float y = srl.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move raises the finger by a tenth of the start height. For a height of 200, y
            // runs 100, 90 and so on down to 0.
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - y * i / 10, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 0, 0));
    }

    @Test
    public void historyPopupPagesTheUnitsMessagesAndSwitchesTheCard() {
        openDetail("1111000", 1111);
        Dialog popup = openHistory();
        // shown with the builder's settings: the keyboard does not push it up
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
                popup.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        assertEquals("华东拉丝报价", ((TextView) popup.findViewById(R.id.tv_name)).getText().toString());
        // The first page holds 20 rows and one pull brings it to 40. The next pull adds no rows
        // and only toasts that this is the last page.
        assertEquals(20, history(popup).size());
        View srl = popup.findViewById(R.id.srl_content);
        pullUp(srl);
        AppDriver.await(() -> history(popup).size() == 40);
        // Runs the looper so the load-more can finish and the layout can accept the next pull.
        AppDriver.runFor(1000);
        pullUp(srl);
        AppDriver.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最后一页", toastText());
        assertEquals(40, history(popup).size());

        // the list sits at its end after paging; rows come after the header
        ProductInfoHistoryModel.ListBean pick = history(popup).get(38);
        RecyclerView rv = popup.findViewById(R.id.rv_content);
        // Adapter position 39 is data row 38, because the header takes position 0.
        rv.findViewHolderForAdapterPosition(39).itemView.performClick();
        assertFalse(popup.isShowing());
        AppDriver.await(() -> text(R.id.tv_share_content).equals(pick.getContent()));
        assertEquals(pick.getContent(), text(R.id.tv_share_content_hidden));
    }

    @Test
    public void historyBellStopsPushAfterConfirmAndStartsItAfterTheNotificationPrompt() {
        openDetail("1111000", 1111);
        Dialog popup = openHistory();
        popup.findViewById(R.id.iv_push).performClick();
        // The bell on a unit with push on asks for confirmation before stopping push.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认停止接收该类信息的消息推送通知？", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(() -> shadowOf(detail).getResultIntent() != null);
        // Confirming stops push, and the screen sets its result with status 0.
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("status", -1));

        NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, turning push back on first shows the notification prompt. The
        // status stays 0 until the prompt closes.
        shadowOf(nm).setNotificationsEnabled(false);
        // Lets the stop request finish before the bell is tapped again.
        AppDriver.runFor(600);
        popup.findViewById(R.id.iv_push).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(SpHelpUtils.getBoolean("SP_IS_SHOW_NOTIFICATION_AT_OPEN_PUSH", false));
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("status", -1));
        prompt.findViewById(R.id.tv_close).performClick();
        // Closing the prompt still turns push on, so the result status becomes 1.
        AppDriver.await(() -> shadowOf(detail).getResultIntent().getIntExtra("status", -1) == 1);

        // the stand-in now has the unit's push on again: a fresh card reports it
        detail.finish();
        // A freshly opened card whose bell again asks to stop push shows that the server now
        // reports push on for the unit.
        openDetail("1111000", 1111);
        Dialog again = openHistory();
        again.findViewById(R.id.iv_push).performClick();
        assertEquals("是否确认停止接收该类信息的消息推送通知？",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    // ---------------------------------------------------------------- D6

    private static Activity openPush(String type) {
        // Uses a numeric unit id by default.
        return openPush(type, "1111");
    }

    private static Activity openPush(String type, String unitId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushStationActivity.class);
        // Builds the push payload as a JSON string with the type, message id, unit id, title and
        // publish time.
        intent.putExtra(PushStationActivity.EXTRAS_PUSH, "{\"type\":\"" + type + "\",\"msgId\":\"1111003\","
                + "\"informationUnitId\":\"" + unitId + "\",\"title\":\"华东拉丝报价\",\"publishTime\":\"2024-05-01 10:00:00\"}");
        return Robolectric.buildActivity(PushStationActivity.class, intent).setup().get();
    }

    @Test
    public void pushOpensItsMessageWhenLoggedIn() {
        loginAs("zhangsan");
        Activity station = openPush("0");
        // Type 0 forwards to the detail screen with the message id as a string and the unit id
        // parsed to a long. The station finishes itself in every case.
        assertTrue(station.isFinishing());
        Intent next = shadowOf(station).getNextStartedActivity();
        assertEquals(ProductInfoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1111003", next.getStringExtra("msgId"));
        assertEquals(1111L, next.getLongExtra("unitId", 0));
        // Starts the forwarded intent, so the message it names is actually loaded and shown.
        detail = AppDriver.start(next);
        AppDriver.await(() -> text(R.id.tv_share_title).length() > 0);
        assertEquals("华东拉丝报价", text(R.id.tv_share_title));
    }

    @Test
    public void pushOfAnUnknownTypeOnlyToasts() {
        loginAs("zhangsan");
        // An unrecognised type only toasts and opens nothing.
        Activity station = openPush("7");
        assertTrue(station.isFinishing());
        assertEquals("未知推送类型", toastText());
        assertNull(shadowOf(station).getNextStartedActivity());
    }

    @Test
    public void pushWhoseUnitIdIsNotANumberClosesWithoutTheMessage() {
        loginAs("zhangsan");
        // A unit id that does not parse as a number ends the station with no detail screen opened.
        Activity station = openPush("0", "u1111");
        assertTrue(station.isFinishing());
        assertNull(shadowOf(station).getNextStartedActivity());
    }

    @Test
    public void pushWhenLoggedOutClosesWithoutTheMessage() {
        // No login before this push, unlike the other push tests.
        Activity station = openPush("0");
        assertTrue(station.isFinishing());
        assertNull(shadowOf(station).getNextStartedActivity());
    }
}
