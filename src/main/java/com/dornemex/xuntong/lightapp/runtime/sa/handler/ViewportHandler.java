package com.dornemex.xuntong.lightapp.runtime.sa.handler;

/**
 * Given to the bridge so a page can turn off the wide viewport of its web view.
 */
public interface ViewportHandler {

    void disableWideViewport();
}
