package com.galvonex.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/**
 * The page host's bridge controller: host events reach the page's bridge, bridge calls are taken
 * (and answered), other urls are left to the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultHybridControllerTest {

    @Test
    public void eventsAndCallsReachThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ScriptPage page = new ScriptPage("http://127.0.0.1/app/index.html");
        DefaultHybridController controller = new DefaultHybridController(activity, page);

        controller.onEvent(JsEvent.APPEAR, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("handleEventFromXT(\"appear\",null)"));

        assertFalse(controller.parse("https://127.0.0.1/app/logo.png"));
        assertTrue(controller.parse("xuntong:noSuchMethod:c9:"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, page.scripts.size());
        assertTrue(page.scripts.get(1), page.scripts.get(1).contains("handleMessageFromXT(\"c9\",{\"success\":\"false\""));

        controller.release();
    }

    @Test
    public void operationMissingItsHostObjectFailsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ScriptPage page = new ScriptPage("http://127.0.0.1/app/index.html");
        DefaultHybridController controller = new DefaultHybridController(activity, page);

        // No IWebViewOperation among the host's arguments: reload cannot run.
        assertTrue(controller.parse("xuntong:reload:r9:"));
        ShadowLooper.idleMainLooper();

        assertEquals(1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("handleMessageFromXT(\"r9\",{\"success\":\"false\""));
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("IWebViewOperation"));
        controller.release();
    }
}
