/*
 * A callback for an id string reported by web content, plus the interface used to register it.
 */
package com.galvonex.web.view;

public interface WebIdListener {
    void onIdReceived(String id);

    interface IdListenerSource {
        void setIdListener(WebIdListener idListener);
    }
}
