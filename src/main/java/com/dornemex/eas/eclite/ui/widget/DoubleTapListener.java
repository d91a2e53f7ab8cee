/*
 * Touch listener that reports a double tap when two paired ACTION_DOWN events come less than 500
 * ms apart, and it never consumes the touch.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 双击监听器
 */
public class DoubleTapListener implements View.OnTouchListener {

    /**
     * Counts downs within the current pair; an odd count starts a pair, and an even count closes
     * it and resets all three fields to 0.
     */
    private int	clickCount		= 0;
    private long firstClickTime;
    private long secondClickTime;

    private DoubleTapCallback callback;

    public void setCallback(DoubleTapCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                clickCount++;
                //odd number click
                if(clickCount % 2 == 1){
                    firstClickTime	 = System.currentTimeMillis();
                } else if(clickCount % 2 == 0) { //even number click
                    secondClickTime	 = System.currentTimeMillis();
                    //双击事件
                    if(secondClickTime - firstClickTime < 500) {
                        if (callback != null) {
                            callback.onDoubleTap();
                        }
                    }
                    clickCount		 = 0; //reset
                    firstClickTime	 = 0;
                    secondClickTime	 = 0;
                }
                break;
            default:
                break;
        }
        // Returning false leaves every event to the view's other touch and click handling.
        return false;
    }

    public interface DoubleTapCallback {
        void onDoubleTap();
    }
}
