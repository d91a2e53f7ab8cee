/*
 * Wraps a Runnable with an int priority so tasks can be ordered; compareTo sorts ascending by
 * priority, and run delegates to the wrapped task when one is set.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.task;

import android.support.annotation.NonNull;

public class PriorityTask implements Comparable, Runnable {

    private Runnable mRunnable;
    private int mPriority;

    public PriorityTask(int priority, @NonNull Runnable runnable) {
        this.mPriority = priority;
        this.mRunnable = runnable;
    }

    /**
     * Uses == and > instead of subtraction, so extreme values cannot overflow: priority 3 against
     * 5 gives -1, and 5 against 3 gives 1.
     */
    public int comparePriority(@NonNull PriorityTask another) {
        if (getPriority() == another.getPriority()) {
            return 0;
        }
        return getPriority() > another.getPriority() ? 1 : -1;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        return comparePriority((PriorityTask) another);
    }

    public int getPriority() {
        return this.mPriority;
    }

    @Override
    public void run() {
        if (null != mRunnable) {
            mRunnable.run();
        }
    }
}
