package com.melvenix.android.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Guards against double taps and tells a single tap from a double one.
 */
public class ClickUtils {

    private static final int TAG_LAST_CLICK = 0x7f0f0001;
    private static final int TAG_PENDING = 0x7f0f0002;

    /**
     * Reported 300 ms or so after the first tap: type 1 for a single tap, 2 for a double tap. A
     * single tap that became a double one is first cancelled.
     */
    public interface OnDelayedClickListener {
        void onDelayedClick(View view, int type);

        void onDelayedCancel(View view, int type);
    }

    /**
     * True when the same view was tapped less than half a second ago.
     */
    public static boolean isFastDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(TAG_LAST_CLICK);
        view.setTag(TAG_LAST_CLICK, now);
        return last instanceof Long && now - (Long) last < 500;
    }

    /**
     * A second tap within delay ms reports a double tap at once; otherwise the single tap is
     * reported when the delay ends.
     */
    public static void performDelayedClick(final View view, long delay, final OnDelayedClickListener listener) {
        Object pending = view.getTag(TAG_PENDING);
        if (pending instanceof Runnable) {
            view.removeCallbacks((Runnable) pending);
            view.setTag(TAG_PENDING, null);
            listener.onDelayedCancel(view, 1);
            listener.onDelayedClick(view, 2);
            return;
        }
        Runnable single = new Runnable() {
            @Override
            public void run() {
                view.setTag(TAG_PENDING, null);
                listener.onDelayedClick(view, 1);
            }
        };
        view.setTag(TAG_PENDING, single);
        view.postDelayed(single, delay);
    }
}
