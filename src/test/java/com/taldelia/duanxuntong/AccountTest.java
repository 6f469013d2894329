/*
 * Tests for signing in and recovering access: password login and its agreement dialog, logging of
 * failed logins, clear icons, the cancellation notice shown after an account is cancelled, SMS
 * login, and password reset. Each test builds an activity, fills it in through its own private
 * helpers, and waits on the backend with AppDriver.await. It then checks the toast, stored
 * SpHelpUtils values, the backend's recorded requests, and the next activity started. The click
 * helper advances the looper one frame after every tap, so consecutive clicks all register.
 */
package com.taldelia.duanxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.ui.activity.FindPasswordActivity;
import com.taldelia.duanxuntong.ui.activity.GuideActivity;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.ui.activity.MainActivity;
import com.taldelia.duanxuntong.ui.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** A1–A6: password login, failed-login log, clear buttons, cancellation notice, SMS login, password reset. */
public class AccountTest extends AppTest {

    @Before
    public void policyAccepted() {
        // Runs before every test, so each activity here is built with the policy flag already
        // stored.
        SpHelpUtils.put("SP_POLICY", true);
    }

    @Test
    public void passwordLoginAfterAgreeingInTheDialogCachesTheUserAndOpensMain() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "zhangsan");
        type(login, R.id.et_password, "12345678");
        // The agreement box is left unticked on purpose, so logging in first raises the agreement
        // dialog.
        click(login.findViewById(R.id.tv_login));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录前请先阅读并同意《服务协议》和《隐私政策》", dialog.getContentView().getText().toString());
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // Agreeing in the dialog ticks the box and carries on with the login with no second tap.
        // The wait below depends on that.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_agreement)).isChecked());

        AppDriver.await(() -> login.isFinishing());
        assertEquals("登录成功", toast());
        BackendServer.Session session = backend.createSession("zhangsan");
        assertEquals("zhangsan", SpHelpUtils.getString("SP_ACOUNT_NAME"));
        // The stored user id must match the one the backend holds for this account.
        assertEquals(session.userId, SpHelpUtils.getLong("SP_USER_ID"));
        assertEquals("zhangsan", SpHelpUtils.getString("SP_USERNAME"));
        assertEquals("13800138000", SpHelpUtils.getString("SP_MOBILE"));
        assertEquals(2, SpHelpUtils.getInt("SP_USER_TYPE"));
        assertEquals("400-000-0000", SpHelpUtils.getString("SP_ADMIN_PHONE"));
        // The access token is stored as a 32-character string.
        assertEquals(32, SpHelpUtils.getString("SP_ACCESS_TOKEN").length());
        assertEquals(MainActivity.class, AppDriver.startNext().getClass());
    }

    @Test
    public void loginButtonNeedsAnAccountAndSixCharacters() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.tv_login);
        assertFalse(button.isEnabled());
        type(login, R.id.et_account, "zhangsan");
        // Five characters keep the button off and six turn it on. Clearing the account turns it
        // off again.
        type(login, R.id.et_password, "12345");
        assertFalse(button.isEnabled());
        type(login, R.id.et_password, "123456");
        assertTrue(button.isEnabled());
        type(login, R.id.et_account, "");
        assertFalse(button.isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndLogsTheAttempt() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the agreement text ticks the box, so this login goes to the server without the
        // dialog.
        click(login.findViewById(R.id.tv_agreement));
        type(login, R.id.et_account, "zhangsan");
        type(login, R.id.et_password, "wrong-pass");
        click(login.findViewById(R.id.tv_login));

        // The failed attempt is reported to the backend's log in a separate request, so the test
        // waits for that entry.
        AppDriver.await(() -> backend.loginErrorLogs().size() == 1);
        assertEquals("账号或密码错误", toast());
        Map<String, String> log = backend.loginErrorLogs().get(0);
        assertEquals("zhangsan", log.get("account"));
        // the typed password goes out only as its MD5 digest, as the login sends it
        assertEquals("0c0930f41bf499e3ad98a72839bf66ef", log.get("password"));
        // osType is sent as "1".
        assertEquals("1", log.get("osType"));
        assertFalse(login.isFinishing());
        // A failed login starts no activity, and the login screen stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void clearButtonsEmptyTheirFields() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        checkClear(login, R.id.et_account, R.id.iv_account_delete);
        checkClear(login, R.id.et_password, R.id.iv_pwd_delete);
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The same clear-icon rule is checked on the register and find-password screens.
        checkClear(register, R.id.et_phone, R.id.iv_phone_clean);
        checkClear(register, R.id.et_verfy_code, R.id.iv_verfy_code_clean);
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        checkClear(find, R.id.et_phone, R.id.iv_phone_clean);
        checkClear(find, R.id.et_verfy_code, R.id.iv_verfy_code_clean);
        checkClear(find, R.id.et_password, R.id.iv_password_clean);
        checkClear(find, R.id.et_confirm_password, R.id.iv_confirm_password_clean);
    }

    @Test
    public void cancellationNoticeSendsTheRequestOnIKnow() {
        long userId = backend.createSession("wangwu").userId;
        Dialog notice = openCancellationNotice(userId);
        List<String> texts = AppDriver.texts(notice.getWindow().getDecorView());
        // The text list is passed as the message, so a failure shows what the dialog held.
        assertTrue(texts.toString(), texts.contains("账号注销审核中"));
        assertTrue(texts.contains("15天内再次使用账号登录，可取消注销！"));

        clickText(notice, "我知道了");
        AppDriver.await(() -> backend.cancellations().size() == 1);
        Map<String, String> request = backend.cancellations().get(0);
        // userId and content repeat the USER_ID and CANCEL_RESON extras given to LoginActivity.
        assertEquals(String.valueOf(userId), request.get("userId"));
        assertEquals("不再使用", request.get("content"));
        // The notice closes once the request is sent.
        assertFalse(notice.isShowing());
    }

    @Test
    public void cancellationNoticeStaysOnBackAndItsLoginButtonOnlyCloses() {
        Dialog notice = openCancellationNotice(backend.createSession("wangwu").userId);
        // Back does not dismiss the notice.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        clickText(notice, "登录");
        // Closing takes a moment, so the clock is run on before the check. No cancellation request
        // is sent.
        AppDriver.runFor(1000);
        assertFalse(notice.isShowing());
        assertTrue(backend.cancellations().isEmpty());
    }

    @Test
    public void smsLoginFromTheGuideRegisterButton() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide.findViewById(R.id.tv_register));
        Activity register = AppDriver.startNext();
        assertEquals(RegisterActivity.class, register.getClass());
        TextView getCode = register.findViewById(R.id.tv_get_verfy_code);

        click(getCode);
        // The code is requested only once a phone is typed.
        assertEquals("请输入手机号", toast());

        type(register, R.id.et_phone, "13900139000");
        click(getCode);
        AppDriver.await(() -> "验证码已发送".equals(toast()));
        String code = backend.smsCode("13900139000");
        assertNotNull(code);
        // The countdown starts at 60s with the button disabled. One second later it reads 59s, and
        // after 60 more seconds it reads 重新获取 again.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        AppDriver.runFor(1000);
        assertEquals("59s", getCode.getText().toString());
        AppDriver.runFor(60000);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        View loginButton = register.findViewById(R.id.tv_login);
        // The first five characters of the issued code are not enough to enable login.
        type(register, R.id.et_verfy_code, code.substring(0, 5));
        assertFalse(loginButton.isEnabled());
        type(register, R.id.et_verfy_code, code);
        assertTrue(loginButton.isEnabled());
        click(register.findViewById(R.id.tv_agreement));
        click(loginButton);
        AppDriver.await(() -> register.isFinishing());
        assertEquals("登录成功", toast());
        // The stored user name is the one the backend holds for this phone.
        assertEquals("wangwu", SpHelpUtils.getString("SP_USERNAME"));
        assertEquals(MainActivity.class, AppDriver.startNext().getClass());
    }

    @Test
    public void smsLoginWithAWrongCodeShowsTheServerMessage() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13900139000");
        click(register.findViewById(R.id.tv_get_verfy_code));
        AppDriver.await(() -> backend.smsCode("13900139000") != null);
        // Picks a code that is sure to differ from the one issued.
        String wrong = backend.smsCode("13900139000").equals("000000") ? "111111" : "000000";
        type(register, R.id.et_verfy_code, wrong);
        click(register.findViewById(R.id.tv_agreement));
        click(register.findViewById(R.id.tv_login));
        AppDriver.await(() -> String.valueOf(toast()).startsWith("验证码错误或已过期"));
        assertFalse(register.isFinishing());
        // A failed SMS login leaves no access token.
        assertEquals("", SpHelpUtils.getString("SP_ACCESS_TOKEN"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeThenLogsIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_forget_pwd));
        Activity find = AppDriver.startNext();
        assertEquals(FindPasswordActivity.class, find.getClass());

        type(find, R.id.et_phone, "13900139000");
        click(find.findViewById(R.id.tv_get_verfy_code));
        AppDriver.await(() -> "验证码已发送".equals(toast()));
        View confirm = find.findViewById(R.id.tv_confirm);
        type(find, R.id.et_verfy_code, backend.smsCode("13900139000"));
        type(find, R.id.et_password, "newpass88");
        // A seven-character confirmation keeps the button off. A nine-character one that does not
        // match turns it on, and the mismatch is reported only on the click.
        type(find, R.id.et_confirm_password, "newpas8");
        assertFalse("passwords need 8 characters", confirm.isEnabled());
        type(find, R.id.et_confirm_password, "newpass89");
        assertTrue(confirm.isEnabled());
        click(confirm);
        assertEquals("两次密码输入不一致", toast());

        type(find, R.id.et_confirm_password, "newpass88");
        click(confirm);
        AppDriver.await(() -> find.isFinishing());
        assertEquals("修改成功", toast());

        // The login screen that opened the reset is still alive, and the new password now works on
        // it.
        click(login.findViewById(R.id.tv_agreement));
        type(login, R.id.et_account, "wangwu");
        type(login, R.id.et_password, "newpass88");
        click(login.findViewById(R.id.tv_login));
        AppDriver.await(() -> login.isFinishing());
        assertEquals(MainActivity.class, AppDriver.startNext().getClass());
    }

    private Dialog openCancellationNotice(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.IS_LOGOUT, true)
                .putExtra(LoginActivity.USER_ID, String.valueOf(userId))
                .putExtra(LoginActivity.CANCEL_RESON, "不再使用");
        // The notice appears shortly after the screen starts. The half-second run lets it show
        // before the latest dialog is read.
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        AppDriver.runFor(500);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        return notice;
    }

    /** A tap, then the frame that follows it (ButterKnife accepts the next click only after that). */
    private static void click(View view) {
        // The tap must be handled. The zero-length run then flushes the frame.
        assertTrue(view.performClick());
        AppDriver.runFor(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Typing text shows the clear icon. Tapping it empties the field and hides the icon as
     * INVISIBLE, not GONE.
     */
    private static void checkClear(Activity activity, int field, int clear) {
        EditText editText = activity.findViewById(field);
        View icon = activity.findViewById(clear);
        editText.setText("13800138000");
        assertEquals(View.VISIBLE, icon.getVisibility());
        click(icon);
        assertEquals("", editText.getText().toString());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    /** The text of the latest (DToast-based) toast. */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The text is read from tv_content_default inside the toast's custom view. It returns null
        // when no toast has been shown.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_default);
        return text.getText().toString();
    }

    private static void clickText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        // The missing text is the failure message.
        assertNotNull(text, view);
        click(view);
    }

    private static View find(View view, String text) {
        // Depth-first, first match in child order. Unlike withText, it does not check visibility.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
