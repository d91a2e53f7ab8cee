package com.galvonex.web.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata.AppDataSetOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A light app keeps data on the phone through the bridge: the methods come from the bridge modules
 * named in the manifest, the typed operations get the page's app id from the registered provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataBridgeTest {

    private static class Page implements HybridHost {
        final List<String> scripts = new ArrayList<>();

        @Override
        public synchronized void loadUrl(String url) {
            scripts.add(url);
        }

        synchronized String find(String callbackId) {
            for (String script : scripts) {
                if (script.contains("handleMessageFromXT(\"" + callbackId + "\"")) {
                    return script;
                }
            }
            return null;
        }

        @Override
        public String getUrl() {
            return "http://127.0.0.1/app/index.html";
        }
    }

    private static String waitForAnswer(Page page, String callbackId) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            String script = page.find(callbackId);
            if (script != null) {
                return script;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no answer for " + callbackId);
    }

    @Test
    public void setThenGetAppData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Page page = new Page();
        IAppIdProvider app = new IAppIdProvider() {
            @Override
            public String getAppId() {
                return "10777";
            }
        };
        DefaultHybridController controller = new DefaultHybridController(activity, page);
        controller.register(AppDataSetOperation.class, app).register(AppDataGetOperation.class, app);

        assertTrue(controller.parse("xuntong:setAppData:s1:"
                + URLEncoder.encode("{\"key\":\"draft\",\"value\":\"hello\"}", "UTF-8")));
        String set = waitForAnswer(page, "s1");
        assertTrue(set, set.contains("\"success\":\"true\""));

        assertTrue(controller.parse("xuntong:getAppData:g1:" + URLEncoder.encode("{\"key\":\"draft\"}", "UTF-8")));
        String get = waitForAnswer(page, "g1");
        assertTrue(get, get.contains("\"success\":\"true\""));
        assertTrue(get, get.contains("\"value\":\"hello\""));

        controller.release();
    }
}
