package com.galvonex.meeting.module.bridge;

import android.content.Context;

import com.melvenix.android.util.AppNavigator;
import com.galvonex.meeting.common.provider.WebNavigator;
import com.galvonex.web.ui.WebLauncher;

/**
 * Delegates web navigation to the host app's navigator and web launcher.
 */
public class WebNavigatorImpl implements WebNavigator {
    @Override
    public void openUrl(Context context, String url) {
        AppNavigator.openUrl(context, url, null);
    }

    @Override
    public void openUrlWithTitle(Context context, String url, String title, String callbackId) {
        // callbackId fills both of the navigator's callback arguments.
        AppNavigator.openUrlWithTitle(context, url, title, callbackId, callbackId, null);
    }

    @Override
    public void openWebPage(Context activity, String url, String appId) {
        WebLauncher.openWebPage(activity, url, appId);
    }
}
