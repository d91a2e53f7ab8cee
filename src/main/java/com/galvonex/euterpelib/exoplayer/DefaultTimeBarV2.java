package com.galvonex.euterpelib.exoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.ui.TimeBar;

/**
 * The seek bar of a voice message: the played part in front, a thumb at the position, and
 * scrubbing reported to the listener.
 */
public class DefaultTimeBarV2 extends View implements TimeBar {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScrubListener listener;
    private long position;
    private long duration;
    private boolean scrubbing;

    public DefaultTimeBarV2(Context context) {
        this(context, null);
    }

    public DefaultTimeBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33000000);
        playedPaint.setColor(0xFF3CBAFF);
    }

    public void setListener(OnScrubListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float barHeight = height / 4;
        float top = (height - barHeight) / 2;
        canvas.drawRect(0, top, getWidth(), top + barHeight, trackPaint);
        float played = duration > 0 ? getWidth() * Math.min(1f, (float) position / duration) : 0;
        canvas.drawRect(0, top, played, top + barHeight, playedPaint);
        canvas.drawCircle(played, height / 2, height / 2, playedPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0 || !isEnabled()) {
            return false;
        }
        long touched = (long) (duration * Math.max(0f, Math.min(1f, event.getX() / getWidth())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrubbing = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                setPosition(touched);
                if (listener != null) {
                    listener.onScrubStart(this, touched);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    setPosition(touched);
                    if (listener != null) {
                        listener.onScrubMove(this, touched);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    scrubbing = false;
                    setPosition(touched);
                    if (listener != null) {
                        listener.onScrubStop(this, touched, event.getAction() == MotionEvent.ACTION_CANCEL);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
