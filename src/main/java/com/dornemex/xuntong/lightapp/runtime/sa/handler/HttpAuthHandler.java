package com.dornemex.xuntong.lightapp.runtime.sa.handler;

/**
 * Lets the page host answer HTTP authentication requests of the page.
 */
public interface HttpAuthHandler {

    interface Host {
        void setHttpAuthHandler(HttpAuthHandler httpAuthHandler);
    }
}
