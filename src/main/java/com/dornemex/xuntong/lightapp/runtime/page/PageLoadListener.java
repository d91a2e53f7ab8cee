package com.dornemex.xuntong.lightapp.runtime.page;

/**
 * Told when the web view starts and finishes loading a page.
 */
public interface PageLoadListener {

    void onPageStarted(String url);

    void onPageFinished(String url);
}
