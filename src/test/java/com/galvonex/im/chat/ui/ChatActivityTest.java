package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening a group chat (J1): ChatActivity started with a groupId loads the group's history from
 * the stand-in server and shows its messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }


    @Test
    public void openingAGroupShowsItsHistory() throws Exception {
        StubServer server = AppServer.start();
        String groupId = "G-chat-test";
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", "Chat test group");
        group.addProperty("groupType", 2);
        group.addProperty("status", 1);
        JsonArray members = new JsonArray();
        members.add("u2002");
        group.add("paticipantIds", members);
        server.store().put("groups", groupId, group);
        JsonObject message = new JsonObject();
        message.addProperty("msgId", "m-chat-test-1");
        message.addProperty("groupId", groupId);
        message.addProperty("fromUserId", "u2002");
        message.addProperty("msgType", 2);
        message.addProperty("content", "history line one");
        message.addProperty("msgLen", 16);
        message.addProperty("sendTime", "2026-01-02 10:00:00");
        server.store().put("messages", "m-chat-test-1", message);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("groupId", groupId);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
        ChatActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!texts.contains("history line one") && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        System.out.println("Chat screen: " + texts);
        assertTrue(texts.contains("history line one"));
    }

    @Test
    public void chatLinkWithAnExtraOpensItsGroup() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-deeplink", 2, "u2002", "u2003");
        ChatScreen.message(server, "m-deeplink-1", "G-chat-deeplink", 2, "linked line", "2026-01-02 10:00:00");
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("cloudhub://chat?groupId=G-chat-deeplink"));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("auto", false);
        ChatActivity activity = ChatScreen.open(intent).get();
        assertTrue(ChatScreen.waitFor(() -> ChatScreen.findText(activity, "linked line") != null));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
