package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.util.EventBus;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live updates (J15): a change of the open group fetches and shows its new messages; the
 * close broadcast for the group closes the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityLiveTest {
    @Test
    public void groupChangeShowsNewMessageAndCloseBroadcastFinishes() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-live", 2, "u2002", "u2003");
        ChatScreen.message(server, "m-live-1", "G-chat-live", 2, "first line", "2026-01-02 10:00:00");
        final ChatActivity activity = ChatScreen.open("G-chat-live");
        assertTrue(ChatScreen.waitFor(() -> ChatScreen.findText(activity, "first line") != null));

        ChatScreen.message(server, "m-live-2", "G-chat-live", 2, "arrived later", "2026-01-02 10:05:00");
        Group changed = new Group();
        changed.groupId = "G-chat-live";
        changed.updateFlag = "changed-1";
        EventBus.post(new GroupChangeEvent(changed));
        assertTrue(ChatScreen.waitFor(() -> ChatScreen.findText(activity, "arrived later") != null));

        activity.sendBroadcast(new Intent("com.dornemex.xt.chatactivity_close").putExtra("groupId", "G-chat-live"));
        assertTrue(ChatScreen.waitFor(activity::isFinishing));
    }
}
