/*
 * A scroll callback carrying the new and old offsets and a maxYOfPage value, plus the interface
 * used to register it.
 */
package com.galvonex.web.view;

public interface WebScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt, int maxYOfPage);

    interface WebScrollListenerSource {
        void setWebViewScrollChangedListener(WebScrollListener listener);
    }
}
