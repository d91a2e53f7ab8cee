package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a plain URL: WebLauncher starts WebActivity with the "WebParams" extra, and the page
 * loads that URL in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityOpenUrlTest {

    @Test
    public void startUrlLoadsThePage() {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        String url = "http://127.0.0.1:8089/page/index.html";

        WebLauncher.startUrl(caller, url);

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        WebView webView = (WebView) page.getWebControl().getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
