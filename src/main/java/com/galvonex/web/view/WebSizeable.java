/*
 * A web view able to report its size, react to resizes, accept scroll listeners and supply
 * hit-test results.
 */
package com.galvonex.web.view;

public interface WebSizeable extends WebScrollListener.WebScrollListenerSource, HitTestResult.HitTestSource {
    void onWebResize();

    int getWebHeight();

    int getWebWidth();
}
