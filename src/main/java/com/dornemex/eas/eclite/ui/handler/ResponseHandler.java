package com.dornemex.eas.eclite.ui.handler;

/**
 * Gets the answer of a NetManager request on the main thread.
 */
public interface ResponseHandler {
    void onResponse(Object response);
}
