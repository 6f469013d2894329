package com.taldelia.duanxuntong;

import org.junit.Before;
import org.junit.runner.RunWith;

import com.taldelia.baselib.utils.SpHelpUtils;

import backend.BackendServer;

/** Base of the app's tests: a fresh backend state per test, helpers to start logged in. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start();
        backend.reset();
        enableButterKnifeClicks();
    }

    /**
     * ButterKnife ignores a click until the main looper has run the task its previous click posted; that flag is
     * static, so a test ending right after a click (its looper then discarded) would leave clicks off for the next.
     */
    private static void enableButterKnifeClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What LoginActivity stores after a successful login (the privacy policy already accepted). */
    protected BackendServer.Session loginAs(String account) {
        BackendServer.Session session = backend.createSession(account);
        SpHelpUtils.put("SP_POLICY", true);
        SpHelpUtils.put("SP_ACCESS_TOKEN", session.accessToken);
        SpHelpUtils.put("SP_USER_ID", session.userId);
        SpHelpUtils.put("SP_USERNAME", session.userName);
        SpHelpUtils.put("SP_MOBILE", session.mobile == null ? "" : session.mobile);
        return session;
    }
}
