package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message menu and delete (J15, J17): a long press on a message bubble opens the message menu;
 * deleting the message removes it on the stand-in server and from the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityDeleteTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void longPressOpensMenuAndDeleteRemovesTheMessage() throws Exception {
        StubServer server = AppServer.start();
        String groupId = "G-chat-menu";
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", "Menu group");
        group.addProperty("groupType", 2);
        group.addProperty("status", 1);
        JsonArray members = new JsonArray();
        members.add("u2002");
        group.add("paticipantIds", members);
        server.store().put("groups", groupId, group);
        JsonObject message = new JsonObject();
        message.addProperty("msgId", "m-menu-1");
        message.addProperty("groupId", groupId);
        message.addProperty("fromUserId", "u2002");
        message.addProperty("msgType", 2);
        message.addProperty("content", "press me");
        message.addProperty("sendTime", "2026-01-02 10:00:00");
        server.store().put("messages", "m-menu-1", message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("groupId", groupId);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        View[] found = new View[1];
        long end = System.currentTimeMillis() + 10000;
        while (found[0] == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            find(activity.getWindow().getDecorView(), found);
        }
        View v = found[0];
        boolean handled = false;
        while (v != null && !handled) {
            handled = v.performLongClick();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.menuPopup != null && activity.menuPopup.isShowing());
        View[] delete = new View[1];
        findText(activity.menuPopup.getContentView(), activity.getString(R.string.longclick_menu_delete), delete);
        View item = delete[0];
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        found[0] = activity.getWindow().getDecorView();
        end = System.currentTimeMillis() + 10000;
        while (found[0] != null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            found[0] = null;
            find(activity.getWindow().getDecorView(), found);
        }
        assertTrue(found[0] == null && server.store().get("messages", "m-menu-1") == null);
    }

    @Test
    public void multiSelectDeleteAsksThenDeletesTheSelection() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-multi", 2, "u2002", "u2003");
        ChatScreen.message(server, "m-multi-1", "G-chat-multi", 2, "drop me", "2026-01-02 10:00:00");
        ChatActivity activity = ChatScreen.open("G-chat-multi");
        assertTrue(ChatScreen.menu(activity, "drop me", activity.getString(R.string.longclick_menu_more)));
        activity.findViewById(R.id.delete_msg).performClick();
        View sure = ChatScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sure));
        while (!sure.hasOnClickListeners()) {
            sure = (View) sure.getParent();
        }
        sure.performClick();
        assertTrue(ChatScreen.waitFor(() -> server.store().get("messages", "m-multi-1") == null));
    }

    private static void find(View view, View[] found) {
        findText(view, "press me", found);
    }

    private static void findText(View view, String text, View[] found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found[0] = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
