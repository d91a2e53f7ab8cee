package com.dornemex.xuntong.lightapp.runtime.sa.handler;

/**
 * Lets the page host know when a page starts loading.
 */
public interface StartLoadingHandler {

    interface Host {
        void setStartLoadingHandler(StartLoadingHandler startLoadingHandler);
    }
}
