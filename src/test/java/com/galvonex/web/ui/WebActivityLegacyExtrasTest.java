package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melvenix.android.util.WebPageOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older way in: the route cloudhub://web/new with the "webviewUrl" and "titleName" extras
 * (WebPageOpener, robot help, ...). The web screen reads them into its LightAppController, which
 * loads the page and shows the title.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityLegacyExtrasTest {

    @Test
    public void legacyExtrasLoadThePageWithItsTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        String url = "http://127.0.0.1:8089/imbu/help/groupRobot.html";

        WebPageOpener.open(caller, url, "Robot help");

        Intent routed = shadowOf(caller).getNextStartedActivity();
        assertEquals("cloudhub://web/new", routed.getDataString());
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent(routed).setClass(caller, WebActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(url, shadowOf((WebView) page.getWebControl().getWebView()).getLastLoadedUrl());
        assertEquals("Robot help", page.getTitleBar().getTopTitleView().getText().toString());
    }
}
