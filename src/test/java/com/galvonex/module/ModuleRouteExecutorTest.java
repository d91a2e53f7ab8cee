package com.galvonex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galvonex.module.sdk.route.RouteCallback;
import com.galvonex.module.sdk.route.RouteExecutor;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * A home tab's module links: open ids are resolved to people on the server; createGroup makes a
 * group of them and opens its chat, other links open with the person's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleRouteExecutorTest {

    private final List<Object> outcome = new ArrayList<>();

    private static void person(StubServer server, String id, String oid, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("oid", oid);
        p.addProperty("name", name);
        server.store().put("persons", id, p);
    }

    private void route(Activity activity, String uri, String openIds) throws Exception {
        RouteExecutor executor = new YzjNativeModuleProvider().of().createModule(MenuType.MESSAGE.getKey()).getRouteExecutor();
        Bundle data = new Bundle();
        data.putString("openId", openIds);
        executor.execute(activity, uri, data, new RouteCallback() {
            @Override
            public void onSuccess(Bundle result) {
                outcome.add(result);
            }

            @Override
            public void onFail(String message) {
                outcome.add(message);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (outcome.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void createGroupFromOpenIdsOpensTheNewChat() throws Exception {
        StubServer server = AppServer.start();
        person(server, "u-cat", "o-cat", "Cat");
        person(server, "u-dan", "o-dan", "Dan");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        route(activity, "cloudhub://createGroup", "o-cat,o-dan");

        assertTrue(String.valueOf(outcome), outcome.get(0) instanceof Bundle);
        String groupId = ((Bundle) outcome.get(0)).getString("groupId");
        JsonObject group = server.store().get("groups", groupId);
        assertNotNull(group);
        assertEquals("[\"u-cat\",\"u-dan\"]", group.get("participantIds").toString());
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(groupId, chat.getStringExtra("groupId"));
    }

    @Test
    public void oneOpenIdGoesOnAsUserIdAndUnknownIdsFail() throws Exception {
        StubServer server = AppServer.start();
        person(server, "u-eve", "o-eve", "Eve");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        route(activity, "cloudhub://chat/activity", "o-eve");
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("u-eve", chat.getStringExtra("userId"));

        outcome.clear();
        route(activity, "cloudhub://chat/activity", "o-nobody");
        assertEquals("获取人员数据失败！", outcome.get(0));
    }
}
