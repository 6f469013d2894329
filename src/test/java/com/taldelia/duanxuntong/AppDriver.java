/*
 * Drives the app's main looper, starts the activities it asks for, and reads what its screens
 * show. Robolectric records started intents without opening them. startNext and start turn such an
 * intent into a set-up activity. await alternates idling the looper with short real-time sleeps,
 * so HTTP replies from background threads can be delivered. runFor instead moves the looper's own
 * clock, for countdowns and delayed posts.
 */
package com.taldelia.duanxuntong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Drives the app as its host would: runs the main looper, starts the activities the app asks for, reads screens. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper (and waits for background work such as HTTP calls) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, not looper time. It bounds how long background
        // replies may take.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives other threads time to post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on by the given time (timers, delayed posts). */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Creates, starts and resumes the activity that the app started last (null when none). */
    public static Activity startNext() {
        // Takes the recorded intent off Robolectric's list, so the same start is not opened twice.
        // Intents without a component also give null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        // The component must be set, since its class name picks the activity class to build.
        ComponentName component = intent.getComponent();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test instead of raising a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Watches the app's requests from now on, as a proxy on its way to the backend would: returns the paths of the
     * requests sent, and drops the connection of the first one whose path ends with failOnce (null: none).
     */
    public static List<String> watchRequests(String failOnce) {
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        // Starts as already failed when failOnce is null, so no request is ever dropped.
        AtomicBoolean failed = new AtomicBoolean(failOnce == null);
        // Replaces OkGo's client with a copy that carries the interceptor. Each call wraps the
        // current client, so earlier watchers go on recording.
        ReflectionHelpers.setField(OkGo.getInstance(), "okHttpClient", OkGo.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    String path = chain.request().url().encodedPath();
                    // The list is synchronized because interceptors run on OkHttp's threads.
                    paths.add(path);
                    // compareAndSet lets only the first matching path fail. The IOException comes
                    // before proceed, so that request never reaches the backend.
                    if (failOnce != null && path.endsWith(failOnce) && failed.compareAndSet(false, true)) {
                        throw new IOException("connection dropped");
                    }
                    return chain.proceed(chain.request());
                }).build());
        return paths;
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text is trimmed, and blank text is skipped.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
