/*
 * Shared base for the app's Robolectric tests. Before each test it starts the backend server and
 * resets its data. It also clears static fields that would otherwise carry one test's process
 * state into the next. Subclasses call reseed to reload the server from a changed copy of its seed
 * file, and loginAs to store a session in preferences the way a logged-in app holds it.
 */
package com.taldelia.duanxuntong;

import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import org.junit.Before;
import org.junit.runner.RunWith;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.utils.Tools;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Consumer;

import backend.BackendServer;

/** Base of the app's tests: a fresh backend state and a fresh app process per test, helpers to start logged in. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        // reset runs before every test, so data written by an earlier test never reaches the next
        // one.
        backend = BackendServer.start();
        backend.reset();
    }

    /**
     * Robolectric gives each test a new application, but static state lives on in the test JVM: reset what a new
     * process starts without. ButterKnife ignores clicks until the looper runs the task its last click posted;
     * FileProvider keeps the storage roots of the test that used it first; the app's caches, click debounce, event
     * bus subscribers (screens left open by earlier tests), the push SDK's instance and the HTTP client belong to one
     * process.
     */
    @Before
    public void freshProcess() {
        setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) getStaticField(FileProvider.class, "sCache")).clear();
        setStaticField(UserCache.class, "ourInstance", null);
        setStaticField(Tools.class, "lastClickTime", -500L);
        setStaticField(EventBus.class, "defaultInstance", null);
        setStaticField(PushManager.class, "instance", null);
        setStaticField(OkGo.class, "instance", null);
    }

    /** Restarts the backend stand-in from its seed as changed here, for a state that no endpoint leads to. */
    protected void reseed(String name, Consumer<JsonObject> change) throws IOException {
        // The seed is read fresh from the seed file on every call, so the changes of one reseed
        // never pile onto the next.
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(json);
        // The file is written under target with the caller's name, so each test's changed seed
        // stays separate and can be read after a run.
        Path seed = Paths.get("target", name);
        Files.write(seed, json.toString().getBytes(StandardCharsets.UTF_8));
        // The backend.seed property points reset at the changed file for this one call only. The
        // finally clears it even when reset throws, so later resets go back to the default seed.
        System.setProperty("backend.seed", seed.toString());
        try {
            backend.reset();
        } finally {
            System.clearProperty("backend.seed");
        }
    }

    /** What LoginActivity stores after a successful login (the privacy policy already accepted). */
    protected BackendServer.Session loginAs(String account) {
        BackendServer.Session session = backend.createSession(account);
        SpHelpUtils.put("SP_POLICY", true);
        SpHelpUtils.put("SP_ACCESS_TOKEN", session.accessToken);
        SpHelpUtils.put("SP_USER_ID", session.userId);
        SpHelpUtils.put("SP_USERNAME", session.userName);
        // A null mobile is stored as an empty string, so this key always holds a string.
        SpHelpUtils.put("SP_MOBILE", session.mobile == null ? "" : session.mobile);
        return session;
    }
}
