package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The text area over the workbench page: it hands every touch to its listener (which passes it
 * on to the page) and reports press, vertical drag distance and release.
 */
public class WorkBenchTextContainerFrameLayout extends FrameLayout {

    public interface Listener {
        void onTouchEvent(MotionEvent event);

        void onDown();

        void onMove(float dis);

        void onUp();
    }

    private Listener listener;
    private float downY;

    public WorkBenchTextContainerFrameLayout(Context context) {
        super(context);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        listener.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                listener.onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMove(event.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onUp();
                break;
            default:
                break;
        }
        return true;
    }
}
