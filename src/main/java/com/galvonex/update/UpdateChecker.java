package com.galvonex.update;

import android.app.Activity;

/**
 * Checks for a newer version of the app for the screen: asked by the user (the update is offered
 * even when it was skipped before) or in the background, through {@link UpdateManager}.
 */
public class UpdateChecker {

    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(boolean byUser) {
        UpdateManager.getInstance().checkUpdate(activity, !byUser, byUser ? 1 : 0);
    }

    public void check(boolean byUser) {
        checkUpdate(byUser);
    }
}
