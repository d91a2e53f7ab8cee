package com.dornemex.eas.eclite.ui;

/**
 * Counts the chat and file screens in front: each screen reports its resume and pause (or saves and
 * restores its state); leaving the app clears the count.
 */
public class EContactApplication {

    private static int visibleCount;

    public static synchronized void activityResumed() {
        visibleCount++;
    }

    public static synchronized void activityPaused() {
        if (visibleCount > 0) {
            visibleCount--;
        }
    }

    public static void restoreState() {
        activityResumed();
    }

    public static void saveState() {
        activityPaused();
    }

    public static synchronized void onAppPaused() {
        visibleCount = 0;
    }

    /**
     * True while one of these screens is in front.
     */
    public static synchronized boolean isActivityVisible() {
        return visibleCount > 0;
    }
}
