/*
 * Contract for a page host that stores app info and handles close requests.
 */
package com.galvonex.web.ui;

public interface WebPageHost {
    void setAppInfo(String appId, String url, String queryParams);

    boolean isInfoReady();

    void onCloseRequested();
}
