package com.galvonex.im.chat.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback on the small tappable parts of a message, such as the reply quote.
 */
public class MsgTouchUtil {

    /**
     * Dims the view while it is pressed; the touch still goes on to the click listener.
     */
    public static final View.OnTouchListener TOUCH_LISTENER = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
}
