package com.galvonex.update;

import android.app.Activity;

/**
 * Checks for a newer version of the app for the screen: asked by the user (the outcome is shown
 * even when there is no update) or in the background.
 */
public class UpdateChecker {

    private static final String CHANNEL = "official";

    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(boolean byUser) {
        CachedUpdateChecker.getInstance().checkUpdate(activity, CHANNEL, byUser ? 1 : 0);
    }

    public void check(boolean byUser) {
        checkUpdate(byUser);
    }
}
