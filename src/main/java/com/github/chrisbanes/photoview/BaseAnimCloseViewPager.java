package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pager whose current view follows a downward drag, shrinking as it goes. Releasing after more than a
 * fifth of the height closes (IAnimClose.onPictureRelease), otherwise the view springs back. The listener is
 * told the background alpha (1 = at rest) while dragging, and of a tap without a drag. Not part of the
 * PhotoView library: the app's own pager, kept in that package.
 */
public class BaseAnimCloseViewPager extends ScaleViewPager {

    public interface IAnimClose {
        /** The drag passed the threshold: the screen should close. */
        void onPictureRelease(android.view.View view);

        /** A tap on the page. */
        void onPictureClick();

        /** The drag changed the background alpha, from 1 at rest down toward 0. */
        void onAlphaChanged(float alpha);
    }

    private final int touchSlop;
    private IAnimClose iAnimClose;
    private boolean enableGestureClose = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public BaseAnimCloseViewPager(Context context) {
        this(context, null);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setiAnimClose(IAnimClose iAnimClose) {
        this.iAnimClose = iAnimClose;
    }

    public void setEnableGestureClose(boolean enableGestureClose) {
        this.enableGestureClose = enableGestureClose;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag(ev)) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean canDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        return enableGestureClose && currentShowView != null && ev.getPointerCount() == 1
                && dy > touchSlop && dy > Math.abs(ev.getX() - downX) * 2
                && currentShowView.getScaleX() <= 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && iAnimClose != null
                    && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                iAnimClose.onPictureClick();
            }
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getY() - downY);
        float progress = getHeight() == 0 ? 0 : Math.min(1f, dy / getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                currentShowView.setTranslationX(ev.getX() - downX);
                currentShowView.setTranslationY(dy);
                currentShowView.setScaleX(1f - progress / 2);
                currentShowView.setScaleY(1f - progress / 2);
                if (iAnimClose != null) {
                    iAnimClose.onAlphaChanged(1f - progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (progress > 0.2f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (iAnimClose != null) {
                        iAnimClose.onPictureRelease(currentShowView);
                    }
                } else {
                    currentShowView.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).start();
                    if (iAnimClose != null) {
                        iAnimClose.onAlphaChanged(1f);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
