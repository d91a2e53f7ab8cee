package com.dornemex.xuntong.lightapp.runtime.callback;

/**
 * Lets the page host take over certificate errors; without one the web client asks the user
 * whether to continue.
 */
public interface SslCallback {

    interface Host {
        void setSslCallback(SslCallback sslCallback);
    }
}
