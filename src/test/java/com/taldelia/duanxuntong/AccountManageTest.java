/*
 * Tests for the account screens reached from 设置 → 账号管理: the overview, binding a phone, changing
 * the password, changing the referrer, and cancelling the account. Each test logs in through
 * AppTest, builds or follows activities with Robolectric and AppDriver, and fills in fields with
 * the MineTest helpers. It then checks what the app leaves behind: toasts, the next started
 * intent, and SpHelpUtils values. Network answers come from the shared backend. So every wait on a
 * reply goes through AppDriver.await, and every countdown is advanced with AppDriver.runFor.
 */
package com.taldelia.duanxuntong;

import static com.taldelia.duanxuntong.MineTest.click;
import static com.taldelia.duanxuntong.MineTest.nextIntent;
import static com.taldelia.duanxuntong.MineTest.press;
import static com.taldelia.duanxuntong.MineTest.tap;
import static com.taldelia.duanxuntong.MineTest.text;
import static com.taldelia.duanxuntong.MineTest.toast;
import static com.taldelia.duanxuntong.MineTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.ui.activity.AccountManagerActivity;
import com.taldelia.duanxuntong.ui.activity.AccountManagerMoreActivity;
import com.taldelia.duanxuntong.ui.activity.BindUserPhoneActivity;
import com.taldelia.duanxuntong.ui.activity.ChangePasswordActivity;
import com.taldelia.duanxuntong.ui.activity.ChangeReferralNameActivity;
import com.taldelia.duanxuntong.ui.activity.LoginActivity;
import com.taldelia.duanxuntong.ui.activity.LogoutActivity;
import com.taldelia.duanxuntong.ui.activity.LogoutReasonActivity;
import com.taldelia.duanxuntong.ui.activity.SettingActivity;
import com.taldelia.duanxuntong.ui.activity.VerifiCenterActivtiy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** T7–T11: 设置 → 账号管理 and the account changes it leads to. */
public class AccountManageTest extends AppTest {

    /** Logs in as LoginActivity does (it also keeps the typed account) and opens 设置 → 账号管理. */
    private Activity openAccountManager(String account) {
        loginAs(account);
        // Stored before 设置 is built, so every screen opened from it finds the account name already
        // in place.
        SpHelpUtils.put("SP_ACOUNT_NAME", account);
        // The settings screen is built and thrown away. Only the intent that its 账号管理 item starts
        // is kept and opened.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.miv_account_manage));
        return AppDriver.startNext();
    }

    /**
     * Reads the right-hand value (tv_right) inside one row of a settings-style list.
     */
    private static String right(Activity activity, int itemId) {
        return text(activity.findViewById(itemId), R.id.tv_right);
    }

    /** The visible view in the tree that shows exactly this text. */
    static View withText(View root, String text) {
        // Only this view's own visibility is checked. A visible TextView inside an invisible group
        // can still match, because groups are searched whatever their visibility.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The search is depth-first and stops at the first match in child order. It returns null
        // when nothing matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void overviewShowsAccountAndPhone() {
        // This account has a phone on record, so the phone row shows the number itself.
        Activity manager = openAccountManager("zhangsan");
        assertEquals(AccountManagerActivity.class, manager.getClass());
        assertEquals("zhangsan", right(manager, R.id.miv_account));
        assertEquals("13800138000", right(manager, R.id.miv_phone));
    }

    @Test
    public void bindingAPhoneStoresItAndRefreshesTheOverview() {
        Activity manager = openAccountManager("lisi");
        // The second account has no phone, so the row first reads 未绑定.
        assertEquals("未绑定", right(manager, R.id.miv_phone));
        click(manager.findViewById(R.id.miv_phone));
        // The phone row starts its screen for a result. The request is kept so that its result can
        // be handed back to the manager further down.
        Intent request = shadowOf(manager).getNextStartedActivityForResult().intent;
        Activity bind = AppDriver.start(request);
        assertEquals(BindUserPhoneActivity.class, bind.getClass());

        type(bind, R.id.et_phone, "13700137000");
        click(bind.findViewById(R.id.tv_get_code));
        AppDriver.await(() -> backend.smsCode("13700137000") != null && "验证码已发送，请注意查收".equals(toast()));
        // The countdown here starts at 120 s, so one second later the button reads 119s and stays
        // disabled.
        AppDriver.runFor(1000);
        TextView getCode = bind.findViewById(R.id.tv_get_code);
        assertFalse(getCode.isEnabled());
        assertEquals("119s", getCode.getText().toString());

        View bindButton = bind.findViewById(R.id.tv_bind);
        // Binding stays off until a code is typed. Here the code is the one the backend actually
        // sent.
        assertFalse(bindButton.isEnabled());
        type(bind, R.id.et_code, backend.smsCode("13700137000"));
        assertTrue(bindButton.isEnabled());
        click(bindButton);
        AppDriver.await(bind::isFinishing);
        assertEquals("13700137000", SpHelpUtils.getString("SP_MOBILE"));
        // The bind screen's own result code is passed back with no data intent. The refreshed
        // overview must therefore read the number from storage, not from the result.
        shadowOf(manager).receiveResult(request, shadowOf(bind).getResultCode(), null);
        assertEquals("13700137000", right(manager, R.id.miv_phone));
    }

    @Test
    public void bindButtonStaysOffForAnInvalidPhoneAndCountdownEnds() {
        loginAs("lisi");
        Activity bind = Robolectric.buildActivity(BindUserPhoneActivity.class).setup().get();
        click(bind.findViewById(R.id.tv_get_code));
        // With an empty phone field, asking for a code only shows a toast.
        assertEquals("请输入手机号", toast());
        type(bind, R.id.et_phone, "12700137000");
        type(bind, R.id.et_code, "123456");
        // A six-digit code is not enough. This phone number is refused, so binding stays disabled.
        assertFalse(bind.findViewById(R.id.tv_bind).isEnabled());

        type(bind, R.id.et_phone, "13700137000");
        // Changing only the phone to one that is accepted enables binding with the same code.
        assertTrue(bind.findViewById(R.id.tv_bind).isEnabled());
        click(bind.findViewById(R.id.tv_get_code));
        AppDriver.await(() -> backend.smsCode("13700137000") != null);
        // the countdown starts when the answer reaches the screen
        MainShellTest.settle();
        // That is 121 s: the full 120 s countdown plus one second, after which the button is
        // re-enabled and reads 重新获取.
        AppDriver.runFor(121000);
        TextView getCode = bind.findViewById(R.id.tv_get_code);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void changingThePasswordBySmsCode() {
        Activity manager = openAccountManager("zhangsan");
        click(manager.findViewById(R.id.miv_change_pwd));
        Activity change = AppDriver.startNext();
        assertEquals(ChangePasswordActivity.class, change.getClass());
        // The account label shows the bound phone, not the login name.
        assertEquals("账号：13800138000", text(change.getWindow().getDecorView(), R.id.tv_account));
        click(change.findViewById(R.id.tv_get_verfy_code));
        AppDriver.await(() -> "验证码已发送".equals(toast()));
        AppDriver.runFor(1000);
        // This screen's countdown is 60 s, so it reads 59s after one second.
        assertEquals("59s", text(change.getWindow().getDecorView(), R.id.tv_get_verfy_code));

        type(change, R.id.et_verfy_code, backend.smsCode("13800138000"));
        type(change, R.id.et_password, "abcd1234");
        type(change, R.id.et_confirm_password, "abcd12345");
        // The passwords differ, yet confirm is enabled. The mismatch is only caught on the click,
        // with a toast.
        assertTrue(change.findViewById(R.id.tv_confirm).isEnabled());
        click(change.findViewById(R.id.tv_confirm));
        assertEquals("两次密码输入不一致", toast());

        // With matching passwords, the same click sends the change and the screen finishes.
        type(change, R.id.et_confirm_password, "abcd1234");
        click(change.findViewById(R.id.tv_confirm));
        AppDriver.await(change::isFinishing);
        assertEquals("修改成功", toast());
    }

    @Test
    public void changingThePasswordWithoutAPhoneOffersTheAdmin() {
        loginAs("lisi");
        // Stored after login, so ChangePasswordActivity reads this number when asked for a code.
        SpHelpUtils.put("SP_ADMIN_PHONE", "400-111-2222");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Without a bound phone, the label falls back to the login name.
        assertEquals("账号：lisi", text(change.getWindow().getDecorView(), R.id.tv_account));
        click(change.findViewById(R.id.tv_get_verfy_code));
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("当前用户名未绑定手机号"));
        press(DialogAction.POSITIVE);
        // Accepting the dialog dials the stored admin number.
        assertEquals("tel:400-111-2222", nextIntent().getDataString());
    }

    @Test
    public void changingTheReferrer() {
        Activity manager = openAccountManager("zhangsan");
        // Set after the manager opens but before 更多 is built, so the 更多 screen reads it when it is
        // created.
        SpHelpUtils.put("SP_REFEREE_NAME", "王经理");
        tap(manager.findViewById(R.id.miv_more));
        Activity more = AppDriver.startNext();
        assertEquals(AccountManagerMoreActivity.class, more.getClass());
        assertEquals("王经理", right(more, R.id.miv_reference));
        tap(more.findViewById(R.id.miv_reference));
        Activity change = AppDriver.startNext();
        assertEquals(ChangeReferralNameActivity.class, change.getClass());

        click(change.findViewById(R.id.rl_true));
        // An empty referrer is refused with a toast, and the screen stays open.
        assertEquals("推荐人不能为空！", toast());
        type(change, R.id.et_referral_name, " 李经理 ");
        click(change.findViewById(R.id.rl_true));
        AppDriver.await(change::isFinishing);
        // The name was typed with surrounding spaces, and it is stored without them.
        assertEquals("李经理", SpHelpUtils.getString("SP_REFEREE_NAME"));
    }

    @Test
    public void cancellingTheAccount() {
        Activity manager = openAccountManager("zhangsan");
        tap(manager.findViewById(R.id.miv_more));
        Activity more = AppDriver.startNext();
        tap(more.findViewById(R.id.miv_logout));
        Activity logout = AppDriver.startNext();
        assertEquals(LogoutActivity.class, logout.getClass());

        click(logout.findViewById(R.id.tvNext));
        // Without the agreement ticked, 下一步 only shows a toast.
        assertEquals("请勾选同意协议", toast());
        click(logout.findViewById(R.id.agree_icon));
        click(logout.findViewById(R.id.tvNext));
        // The next screen opens only after a reply from the backend, so the test waits for the
        // start instead of reading it at once.
        AppDriver.await(() -> shadowOf(logout).peekNextStartedActivity() != null);
        Activity verify = AppDriver.startNext();
        assertEquals(VerifiCenterActivtiy.class, verify.getClass());
        // The phone is shown masked: the first three and last four digits, with four stars
        // between.
        assertEquals("138****8000", text(verify.getWindow().getDecorView(), R.id.tv_phoneNum));

        click(verify.findViewById(R.id.tv_getCheckCode));
        TextView getCode = verify.findViewById(R.id.tv_getCheckCode);
        // The label leaves 获取验证码 only once the code request has answered. Waiting on that avoids
        // racing the reply.
        AppDriver.await(() -> !getCode.getText().toString().equals("获取验证码"));
        AppDriver.runFor(1000);
        // Here the countdown is 120 s, in the 秒重新获取 wording, so it reads 119秒重新获取 after one
        // second.
        assertEquals("119秒重新获取", text(verify.getWindow().getDecorView(), R.id.tv_getCheckCode));
        type(verify, R.id.et_checkCode, backend.smsCode("13800138000"));
        click(verify.findViewById(R.id.tv_verify));
        AppDriver.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity reason = AppDriver.startNext();
        assertEquals(LogoutReasonActivity.class, reason.getClass());

        click(reason.findViewById(R.id.rb_reason_6));
        click(reason.findViewById(R.id.tv_verify));
        // Reason 6 needs text of its own. Without it, the toast blocks the step.
        assertEquals("请输入注销原因", toast());
        type(reason, R.id.et_other_reason, "不再需要");
        // The counter is typed length over the 300 limit: the four characters typed give 4/300.
        assertEquals("4/300", text(reason.getWindow().getDecorView(), R.id.tv_font_number));
        click(reason.findViewById(R.id.tv_verify));
        View confirm = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销确认");
        click(confirm);
        // Cancelling clears the stored access token. That change is the sign that the reply came
        // back.
        AppDriver.await(() -> SpHelpUtils.getString("SP_ACCESS_TOKEN").isEmpty());
        assertEquals("您已退出登录！！！", toast());
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // These extras are the ones AccountTest feeds LoginActivity to show its cancellation
        // notice.
        assertTrue(login.getBooleanExtra(LoginActivity.IS_LOGOUT, false));
        assertEquals("10001", login.getStringExtra(LoginActivity.USER_ID));
        assertEquals("不再需要", login.getStringExtra(LoginActivity.CANCEL_RESON));
    }

    @Test
    public void cancellationRules() {
        // No phone on the account: the next step is a call to customer service.
        loginAs("lisi");
        SpHelpUtils.put("SP_ACOUNT_NAME", "lisi");
        Activity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        click(logout.findViewById(R.id.agree_icon));
        click(logout.findViewById(R.id.tvNext));
        AppDriver.await(() -> shadowOf(logout).peekNextStartedActivity() != null);
        // With no phone on the account, 下一步 leads to a dial of the admin number the login stored,
        // not to the verify page.
        assertEquals("tel:400-000-0000", nextIntent().getDataString());

        // A wrong code keeps the user on the verify page with the server's message.
        loginAs("zhangsan");
        // The verify page takes its phone from the PHONE extra, so the test builds it directly.
        Intent toVerify = new Intent(logout, VerifiCenterActivtiy.class).putExtra(VerifiCenterActivtiy.PHONE, "13800138000");
        Activity verify = Robolectric.buildActivity(VerifiCenterActivtiy.class, toVerify).setup().get();
        // A code of only spaces counts as empty.
        type(verify, R.id.et_checkCode, "      ");
        click(verify.findViewById(R.id.tv_verify));
        assertEquals("验证码不可为空", toast());
        type(verify, R.id.et_checkCode, "000000");
        click(verify.findViewById(R.id.tv_verify));
        AppDriver.await(() -> String.valueOf(toast()).contains("验证码错误或已过期"));
        // A refused code starts nothing.
        assertEquals(null, shadowOf(verify).peekNextStartedActivity());

        // "暂不注销" keeps the account and goes back to Main.
        Activity reason = Robolectric.buildActivity(LogoutReasonActivity.class).setup().get();
        // Unlike reason 6, reason 2 needs no text, so 确认 goes straight to the dialog.
        click(reason.findViewById(R.id.rb_reason_2));
        click(reason.findViewById(R.id.tv_verify));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不注销"));
        assertEquals("com.taldelia.duanxuntong.ui.activity.MainActivity", nextIntent().getComponent().getClassName());
        // Choosing 暂不注销 opens MainActivity and leaves the token in place.
        assertFalse(SpHelpUtils.getString("SP_ACCESS_TOKEN").isEmpty());
    }
}
