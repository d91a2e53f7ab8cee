package com.melvenix.android.util;

import android.view.View;

/**
 * Groups quick clicks on a view: each click within the interval of the previous one adds to the
 * count; once the interval passes without a click the count is reported as finished.
 */
public class ClickCountUtils {

    public interface OnClickCountListener {
        void onCounting(View v, int count);

        void onCountFinished(View v, int count);
    }

    public static void countClicks(final View v, long intervalMs, final OnClickCountListener listener) {
        Counter counter = (Counter) v.getTag(com.renhe.yzj.R.id.click_count_tag);
        if (counter == null) {
            counter = new Counter(v, listener);
            v.setTag(com.renhe.yzj.R.id.click_count_tag, counter);
        }
        counter.count++;
        listener.onCounting(v, counter.count);
        v.removeCallbacks(counter);
        v.postDelayed(counter, intervalMs);
    }

    private static class Counter implements Runnable {
        private final View view;
        private final OnClickCountListener listener;
        private int count;

        Counter(View view, OnClickCountListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void run() {
            int finished = count;
            count = 0;
            listener.onCountFinished(view, finished);
        }
    }
}
