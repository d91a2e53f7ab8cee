package com.galvonex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Creating a group with the settings of CreateGroupSettingActivity (jobs J20/J22): the server keeps the
 * group, and the answer is stored in the group table, where the chat screens and pickers find it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupRequestV3Test {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new ImRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void createdGroupIsKeptByServerAndStoredLocally() {
        CreateGroupRequestV3 request = new CreateGroupRequestV3("Project", Arrays.asList("u2", "u3"), null, null,
                true, true, null, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
            }
        });
        Response<JSONObject> response = NetworkManager.getInstance().execute(request);
        assertTrue(response.isSuccess());

        Group created = CreateGroupRequestV3.parseAndCacheResponse(response.getResult());
        assertNotNull(server.store().get("groups", created.groupId));
        assertTrue(created.isOnlyManagerCanAtAll());

        Group stored = GroupCacheItem.loadGroup(created.groupId, "");
        assertEquals("Project", stored.groupName);
        assertEquals(2, stored.groupType);
        assertEquals(Arrays.asList("u2", "u3"), stored.paticipantIds);
        assertEquals(created.groupId, GroupCacheItem.loadGroupsHasLimit(false, 10, null).get(0).groupId);
    }
}
