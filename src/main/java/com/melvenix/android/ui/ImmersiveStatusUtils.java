package com.melvenix.android.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.galvonex.common.util.StatusBarUtils;

/**
 * Immersive status bars, and a guard against double taps.
 */
public class ImmersiveStatusUtils {

    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    /**
     * The content draws under a transparent status bar.
     */
    public static void apply(Activity activity) {
        StatusBarUtils.setFullScreenBar(activity);
    }

    /**
     * A status bar of the colour, with dark icons when light.
     */
    public static void applyImmersive(Activity activity, int colorRes, boolean light) {
        StatusBarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes), 0);
        StatusBarUtils.setLightMode(activity, light);
    }

    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtils.getStatusBarHeight(activity);
    }

    /**
     * True for a tap within half a second of the one before.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }
}
