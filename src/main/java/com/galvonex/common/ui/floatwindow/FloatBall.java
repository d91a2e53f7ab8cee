package com.galvonex.common.ui.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Makes a floating window a ball that can be dragged along the screen and tapped.
 */
public abstract class FloatBall {

    public interface ClickListener {
        void onClick();
    }

    public interface FloatBallListener {
        void onDragStart();

        void onDragging();

        void onDragEnd();

        void onPositionChanged(int x, int y);
    }

    private final FloatWindow window;
    private ClickListener clickListener;
    private FloatBallListener floatBallListener;

    protected FloatBall(FloatWindow window) {
        this.window = window;
    }

    public FloatBall setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    protected void setFloatBallListener(FloatBallListener floatBallListener) {
        this.floatBallListener = floatBallListener;
    }

    /**
     * Starts listening to the ball's touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setup() {
        final int touchSlop = ViewConfiguration.get(window.getView().getContext()).getScaledTouchSlop();
        window.getView().setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = window.getX();
                        startY = window.getY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                            if (floatBallListener != null) {
                                floatBallListener.onDragStart();
                            }
                        }
                        if (dragging) {
                            window.setPosition(startX + (int) dx, startY + (int) dy);
                            if (floatBallListener != null) {
                                floatBallListener.onDragging();
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            // the ball settles on the nearer side of the screen
                            int x = window.getX() + getViewWidth() / 2 < getScreenWidth() / 2 ? 0 : getScreenWidth() - getViewWidth();
                            window.setPosition(x, window.getY());
                            if (floatBallListener != null) {
                                floatBallListener.onDragEnd();
                                floatBallListener.onPositionChanged(x, window.getY());
                            }
                        } else if (clickListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                            clickListener.onClick();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void release() {
        window.getView().setOnTouchListener(null);
        clickListener = null;
        floatBallListener = null;
    }

    protected int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    protected int getViewWidth() {
        View view = window.getView();
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    private Context context() {
        return window.getView().getContext();
    }
}
