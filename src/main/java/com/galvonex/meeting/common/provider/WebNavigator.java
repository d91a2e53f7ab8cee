package com.galvonex.meeting.common.provider;

import android.content.Context;

/**
 * Opens web pages and light apps in the host's browser.
 */
public interface WebNavigator {

    void openUrl(Context context, String url);

    void openUrlWithTitle(Context context, String url, String title, String callbackId);

    void openWebPage(Context activity, String url, String appId);
}
