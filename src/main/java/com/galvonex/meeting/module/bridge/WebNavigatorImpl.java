package com.galvonex.meeting.module.bridge;

import android.content.Context;

import com.galvonex.meeting.common.provider.WebNavigator;
import com.galvonex.web.ui.WebLauncher;

/**
 * Delegates web navigation to the host app's navigator and web launcher.
 */
public class WebNavigatorImpl implements WebNavigator {
    @Override
    public void openUrl(Context context, String url) {
        WebLauncher.startUrl(context, url);
    }

    @Override
    public void openUrlWithTitle(Context context, String url, String title, String callbackId) {
        // The web page reports back by itself; callbackId is not needed to open it.
        WebLauncher.startUrlWithTitle(context, url, title);
    }

    @Override
    public void openWebPage(Context activity, String url, String appId) {
        WebLauncher.startAppWithUrl(activity, appId, url);
    }
}
