package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Live updates (J15) over the IM connection the app opens at start: another member's new message
 * shows in the open chat and is notified when its chat is not open; their withdrawal turns the row
 * into the withdrawn line, shown once; the close broadcast for the group closes the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityLiveTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void othersMessagesAndWithdrawalArriveAndCloseBroadcastFinishes() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-live", 2, "u2002", "u2003");
        ChatScreen.group(server, "G-chat-aside", 2, "u2002", "u2003");
        // the chat's history is all from the server's send path, ids as the server gives them
        ChatScreen.send(server, "G-chat-live", 2, "first line", null);
        final ChatActivity activity = ChatScreen.open("G-chat-live");
        assertTrue(ChatScreen.waitFor(() -> ChatScreen.findText(activity, "first line") != null));

        String later = ChatScreen.send(server, "G-chat-live", 2, "arrived later", null);
        assertTrue(ChatScreen.waitFor(() -> ChatScreen.findText(activity, "arrived later") != null));

        ChatScreen.send(server, "G-chat-aside", 2, "meanwhile elsewhere", null);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ChatScreen.waitFor(() -> Shadows.shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "meanwhile elsewhere".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));

        ChatScreen.send(server, "G-chat-live", 9, "u2002 withdrew a message",
                "{\"type\":\"withdrawMsg\",\"withdrawMsgId\":\"" + later + "\"}");
        assertTrue(ChatScreen.waitFor(() -> ChatScreen.findText(activity, "arrived later") == null
                && ChatScreen.findText(activity, "u2002 withdrew a message") != null));
        // once what came after the withdrawal is in, the withdrawal still shows as one line
        ChatScreen.send(server, "G-chat-live", 2, "after the withdrawal", null);
        assertTrue(ChatScreen.waitFor(() -> ChatScreen.findText(activity, "after the withdrawal") != null));
        assertEquals(1, ChatScreen.countText(activity.getWindow().getDecorView(), "u2002 withdrew a message"));

        activity.sendBroadcast(new Intent("com.dornemex.xt.chatactivity_close").putExtra("groupId", "G-chat-live"));
        assertTrue(ChatScreen.waitFor(activity::isFinishing));
    }
}
