package com.galvonex.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.galvonex.web.ui.BridgePage;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A light app keeps data on the phone through the bridge, under the id of the app the page
 * belongs to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgePage.class)
public class AppDataBridgeTest {

    private static String only(String callbackId) throws Exception {
        List<String> answers = BridgePage.awaitAnswers(callbackId);
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    @Test
    public void setThenGetAppData() throws Exception {
        JsonObject app = new JsonObject();
        app.addProperty("appId", "10777");
        app.addProperty("webURL", "http://127.0.0.1:8089/notes/index.html");
        AppServer.start().store().put("apps", "10777", app);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        WebLauncher.start(caller, new WebParams.WebParamsBuilder().setAppId("10777"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();

        BridgePage.call(page, "setAppData", "ad1", "{\"key\":\"draft\",\"value\":\"hello\"}");
        assertTrue(only("ad1").contains("\"success\":\"true\""));
        assertEquals("hello", page.getSharedPreferences("lightapp_data_10777", Context.MODE_PRIVATE).getString("draft", null));

        BridgePage.call(page, "getAppData", "ad2", "{\"key\":\"draft\"}");
        String get = only("ad2");
        assertTrue(get, get.contains("\"success\":\"true\"") && get.contains("\"value\":\"hello\""));
    }
}
