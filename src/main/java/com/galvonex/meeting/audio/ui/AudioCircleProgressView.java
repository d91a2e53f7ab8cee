package com.galvonex.meeting.audio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around a member's avatar that shows how loud they speak; it moves from the last level to
 * the new one as the refresh animation runs.
 */
public class AudioCircleProgressView extends View {

    /**
     * A point of the move from start to end level (0..1), fraction being how far the animation is.
     */
    public static class VolumeState {
        final float start;
        final float end;
        final float fraction;

        public VolumeState(float start, float end, float fraction) {
            this.start = start;
            this.end = end;
            this.fraction = fraction;
        }

        float level() {
            return start + (end - start) * fraction;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float level;

    public AudioCircleProgressView(Context context) {
        this(context, null);
    }

    public AudioCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#3CBAFF"));
    }

    public void updateState(VolumeState state) {
        level = Math.max(0f, Math.min(1f, state.level()));
        invalidate();
    }

    public float getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level <= 0f) {
            return;
        }
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawArc(bounds, -90, 360 * level, false, paint);
    }
}
