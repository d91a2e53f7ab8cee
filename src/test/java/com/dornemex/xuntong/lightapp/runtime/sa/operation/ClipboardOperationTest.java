package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page writes and reads the clipboard through the bridge; each call is answered once.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardOperationTest {

    private static class Page implements HybridHost {
        final List<String> scripts = new ArrayList<>();

        @Override
        public void loadUrl(String url) {
            scripts.add(url);
        }

        @Override
        public String getUrl() {
            return "http://127.0.0.1/page.html";
        }
    }

    private static void call(Activity activity, Page page, String json, String callbackId) {
        ClipboardOperation operation = new ClipboardOperation(activity);
        operation.setJsContext(page);
        operation.setBridgeData(new BridgeData());
        operation.handle(json, "app1", callbackId);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setThenGetString() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Page page = new Page();

        call(activity, page, "{\"type\":\"setString\",\"string\":\"a b&c\"}", "cb1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a b&c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        call(activity, page, "{\"type\":\"getString\"}", "cb2");

        assertEquals(2, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("handleMessageFromXT(\"cb1\",{\"success\":\"true\""));
        assertTrue(page.scripts.get(1), page.scripts.get(1).contains("handleMessageFromXT(\"cb2\",{\"success\":\"true\""));
        assertTrue(page.scripts.get(1), page.scripts.get(1).contains("\"string\":\"a+b%26c\""));
    }

    @Test
    public void unknownTypeFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Page page = new Page();

        call(activity, page, "{\"type\":\"cut\"}", "cb3");

        assertEquals(1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("handleMessageFromXT(\"cb3\",{\"success\":\"false\""));
    }
}
