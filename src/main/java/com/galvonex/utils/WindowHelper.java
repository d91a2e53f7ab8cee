package com.galvonex.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets a call screen show over the lock screen, turn the screen on and keep it on.
 */
public class WindowHelper {

    private final Activity activity;

    public WindowHelper(Activity activity) {
        this.activity = activity;
    }

    public void setup() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
