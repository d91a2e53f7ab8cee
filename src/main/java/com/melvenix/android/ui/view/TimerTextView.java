package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A text view counting up once a second from a given number of seconds, shown as mm:ss (or
 * h:mm:ss past an hour).
 */
public class TimerTextView extends AppCompatTextView {

    private long startSec;
    private long startedAt = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            postDelayed(this, 1000);
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer(long startSec) {
        removeCallbacks(tick);
        this.startSec = startSec;
        startedAt = SystemClock.elapsedRealtime();
        tick.run();
    }

    public void stopTimer() {
        removeCallbacks(tick);
        startSec = getDurationSec();
        startedAt = -1;
    }

    public void resetTimer() {
        removeCallbacks(tick);
        startSec = 0;
        startedAt = -1;
        setText("");
    }

    /**
     * Seconds counted so far.
     */
    public long getDurationSec() {
        if (startedAt < 0) {
            return startSec;
        }
        return startSec + (SystemClock.elapsedRealtime() - startedAt) / 1000;
    }

    private void showTime() {
        long sec = getDurationSec();
        if (sec >= 3600) {
            setText(String.format(Locale.US, "%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
