/*
 * Places a floating ball at a stored position when it is created. It stays at the left edge if it
 * last stopped there, and otherwise snaps to the right. Its listener saves each reported position
 * into static fields for the next instance.
 */
package com.zennoria.meeting.app.floatball;

import com.galvonex.common.ui.floatwindow.FloatBall;
import com.galvonex.common.ui.floatwindow.FloatWindow;

public class FloatBallController extends FloatBall {

    /**
     * These are static so the position outlives each controller; -1 means no position has been
     * recorded yet.
     */
    private static int posX = -1;
    private static int posY = -1;

    public FloatBallController(FloatWindow window) {
        super(window);
        window.setPosition(computeXLimit(), computeYUnit());
        setFloatBallListener(new FloatBallListener() {

            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragging() {
            }

            @Override
            public void onDragEnd() {
            }

            @Override
            public void onPositionChanged(int x, int y) {
                posX = x;
                posY = y;
            }

        });
    }

    @Override
    public void release() {
        super.release();
    }

    // 上次停在左边缘时保持在左边，否则靠右显示
    private int computeXLimit() {
        if (posX == 0) {
            return posX;
        }
        // Any other x, including the initial -1, becomes the right edge, for example 1080 - 200 =
        // 880.
        posX = getScreenWidth() - getViewWidth();
        return posX;
    }

    private int computeYUnit() {
        if (posY < 0) {
            // On the first show the ball starts a quarter of the way down the screen, for example
            // 2400 / 4 = 600.
            posY = getScreenHeight() / 4;
        }
        return posY;
    }
}
