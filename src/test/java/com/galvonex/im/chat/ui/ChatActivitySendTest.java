package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Sending a text from the chat screen (J2): typed into the input and sent with the send button, it
 * reaches the stand-in server as a text message of the group and the input is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivitySendTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void sendButtonPostsText() throws Exception {
        StubServer server = AppServer.start();
        String groupId = "G-chat-send";
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", "Send group");
        group.addProperty("groupType", 2);
        group.addProperty("status", 1);
        JsonArray members = new JsonArray();
        members.add("u2002");
        group.add("paticipantIds", members);
        server.store().put("groups", groupId, group);
        ChatActivity activity = ChatScreen.open(groupId);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.chat_bottom_edit_input)).setText("typed text");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.chat_bottom_btn_send).performClick();
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, groupId, "typed text").isEmpty()));
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
    }
}
