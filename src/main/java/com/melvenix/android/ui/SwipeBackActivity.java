package com.melvenix.android.ui;

import android.view.MotionEvent;

/**
 * A screen that closes when swiped right from its left edge.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {

    private static final float EDGE_DP = 24f;
    private float downX = -1;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0) {
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    downX = -1;
                    if (dx > width / 3f && dx > dy * 2) {
                        onBackPressed();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
