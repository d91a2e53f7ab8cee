package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;
import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.ChatRoutes;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Text shared by another app into a chosen group: the confirm dialog opens for the group and, on send,
 * the shared text arrives as the group's message on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogShareChoiceActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).add(new ChatRoutes()).add(new ImRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sharedTextArrivesInTheGroupsMessages() throws Exception {
        Group group = new Group();
        group.groupId = "G-share";
        group.groupName = "Share group";
        group.groupType = 2;
        group.paticipantIds = Arrays.asList("u2", "u3");
        GroupCacheItem.save(group);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogShareChoiceActivity.class);
        intent.putExtra("shareType", "text");
        intent.putExtra("appId", "app1");
        intent.putExtra("appName", "Notes");
        intent.putExtra("text", "text from another app");
        intent.putExtra("groupId", "G-share");
        Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForwardDialog);
        ((ForwardDialog) dialog).getSendButton().performClick();

        JsonObject sent = null;
        long end = System.currentTimeMillis() + 10000;
        while (sent == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            List<JsonObject> messages = server.store().all("messages");
            sent = messages.isEmpty() ? null : messages.get(0);
            Thread.sleep(20);
        }
        assertNotNull(sent);
        assertEquals("G-share", sent.get("groupId").getAsString());
        assertEquals("text from another app", sent.get("content").getAsString());
    }
}
