package com.galvonex.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Which screen of the app is in front, if any.
 */
public class ActivityStateTracker {

    private static final ActivityStateTracker INSTANCE = new ActivityStateTracker();

    private WeakReference<Activity> resumed = new WeakReference<>(null);

    public static ActivityStateTracker getInstance() {
        return INSTANCE;
    }

    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public void onActivityPaused(Activity activity) {
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    /** The screen in front, or null while the app is in the background. */
    public Activity getResumedActivity() {
        return resumed.get();
    }
}
