package com.galvonex.ui.titlebar;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * The turn of a title bar's drop-down arrow: half a turn when the list opens, back when it closes.
 * The arrow keeps its end position.
 */
public class TitleArrowAnimations {

    private static final long DURATION = 200;

    public static Animation openAnimation() {
        return rotate(0, 180);
    }

    public static Animation closeAnimation() {
        return rotate(180, 360);
    }

    private static Animation rotate(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
