package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Counts a meeting's running time on the main thread, telling the callback every second and every
 * new minute, with the time as text (mm:ss, or h:mm:ss past an hour).
 */
public class TimerHelper {

    public static abstract class Callback {
        public void onSecondChanged(long timeS, String time) {
        }

        public void onMinuteChanged(long timeM, String time) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private long startedAt;
    private long lastMinute = -1;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - startedAt) / 1000;
            String text = format(seconds);
            if (callback != null) {
                callback.onSecondChanged(seconds, text);
                if (seconds / 60 != lastMinute) {
                    lastMinute = seconds / 60;
                    callback.onMinuteChanged(lastMinute, text);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts counting from the milliseconds already run.
     */
    public void start(long elapsedMillis) {
        stop();
        startedAt = System.currentTimeMillis() - elapsedMillis;
        lastMinute = -1;
        running = true;
        tick.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public String getTimeText() {
        return running ? format((System.currentTimeMillis() - startedAt) / 1000) : "";
    }

    private static String format(long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
