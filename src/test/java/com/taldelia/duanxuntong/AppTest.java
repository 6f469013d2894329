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
