package com.melvenix.android.util;

import android.os.CountDownTimer;

import com.melvenix.android.config.Session;

/**
 * Counts Session.lockCountdown (milliseconds) down while the app is in the background; once it
 * reaches 0 the gesture lock is due on the next screen shown.
 */
public class GestureLockTimer {

    /** Milliseconds in the background before the lock is due. */
    public static final int timeout = 300000;

    private static CountDownTimer timer;

    public static synchronized void start(int millis) {
        cancel();
        timer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                Session.lockCountdown = (int) millisUntilFinished;
            }

            @Override
            public void onFinish() {
                Session.lockCountdown = 0;
            }
        };
        timer.start();
    }

    public static synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
