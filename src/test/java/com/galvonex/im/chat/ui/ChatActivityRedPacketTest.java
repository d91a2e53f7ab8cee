package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Red packets (J7): the red-packet app opens the packet page for the group; the packet it returns
 * is sent as msgType 19, and tapping the packet in the chat opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityRedPacketTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void packetIsSentAndOpens() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-red", 2, "u2002", "u2003");
        ChatScreen.apps(server, "G-chat-red", "Red packet", "cloudhub://jrmfRedpacket");
        final ChatActivity activity = ChatScreen.open("G-chat-red");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        assertTrue(ChatScreen.tapApp(activity, "Red packet"));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(102, page.requestCode);
        assertTrue(((WebParams) page.intent.getSerializableExtra("WebParams")).getUrl().contains("G-chat-red"));

        shadow.receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("redId", "red-42")
                .putExtra("redMessage", "Happy new year").putExtra("redNumber", "2").putExtra("redType", "1"));
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-red", "red-42").isEmpty()));
        JsonObject sent = ChatScreen.sent(server, "G-chat-red", "red-42").get(0);
        assertEquals(19, sent.get("msgType").getAsInt());

        final View[] packet = new View[1];
        assertTrue(ChatScreen.waitFor(() -> (packet[0] = ChatScreen.findText(activity, "Happy new year")) != null));
        View v = packet[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Intent opened = shadow.getNextStartedActivity();
        assertTrue(((WebParams) opened.getSerializableExtra("WebParams")).getUrl().contains("red-42"));
    }
}
