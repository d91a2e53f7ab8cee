/*
 * A callback for integer state changes of a web page, plus the interface used to register it.
 */
package com.galvonex.web.view;

public interface WebStateListener {
    void onStateChanged(int state);

    interface StateListenerSource {
        void setStateListener(WebStateListener stateListener);
    }
}
