package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the chat screen tests share: a group and its messages on the stand-in server, the chat
 * opened on it, and waiting for a result while the main looper runs.
 */
final class ChatScreen {

    static StubServer server() throws Exception {
        return AppServer.start();
    }

    static void group(StubServer server, String groupId, int groupType, String... members) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", "Group " + groupId);
        group.addProperty("groupType", groupType);
        group.addProperty("status", 1);
        JsonArray ids = new JsonArray();
        for (String member : members) {
            ids.add(member);
        }
        group.add("paticipantIds", ids);
        server.store().put("groups", groupId, group);
    }

    static JsonObject message(StubServer server, String msgId, String groupId, int msgType, String content, String time) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", msgId);
        message.addProperty("groupId", groupId);
        message.addProperty("fromUserId", "u2002");
        message.addProperty("msgType", msgType);
        message.addProperty("content", content);
        message.addProperty("sendTime", time);
        server.store().put("messages", msgId, message);
        return message;
    }

    static ActivityController<ChatActivity> open(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
    }

    static ChatActivity open(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("groupId", groupId);
        return open(intent).get();
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Messages of the group on the server whose JSON contains the text.
     */
    static List<JsonObject> sent(StubServer server, String groupId, String text) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : server.store().all("messages")) {
            if (m.toString().contains(groupId) && m.toString().contains(text)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * A private field of the chat screen, such as the group it has loaded.
     */
    static Object field(ChatActivity activity, String name) throws Exception {
        java.lang.reflect.Field f = ChatActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    static View findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findText(ChatActivity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
