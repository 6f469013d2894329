/*
 * Eager singleton that holds open activities in insertion order. Add and remove must be paired for
 * each activity: a duplicate add leaves two entries, and remove drops only the first.
 */
package com.taldelia.baselib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: each base activity adds itself on create and removes itself on
 * destroy.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public boolean isNoActivity() {
        return activityStack.isEmpty();
    }

    /**
     * Finishes every open activity of this class.
     */
    public void finishActivity(Class<?> cls) {
        // Iterates a copy, because removing from the list while iterating it would throw
        // ConcurrentModificationException. The match is on the exact class, so subclasses are left
        // open.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so later removeActivity calls from the destroyed activities find
        // nothing and do nothing.
        activityStack.clear();
    }

    /**
     * Leaves the app by finishing all of its activities.
     */
    public void appexit() {
        finishAllActivity();
    }
}
