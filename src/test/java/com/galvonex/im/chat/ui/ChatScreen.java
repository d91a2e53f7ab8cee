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

    /**
     * Sends a message into the group as the member u2002 does from their own client (the server's
     * send path); returns its msgId.
     */
    static String send(StubServer server, String groupId, int msgType, String content, String param) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("groupId", groupId);
        message.addProperty("fromUserId", "u2002");
        message.addProperty("msgType", msgType);
        message.addProperty("content", content);
        message.addProperty("param", param);
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                server.getBaseUrl() + "/xuntong/ecLite/convers/send.action").openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(message.toString().getBytes("UTF-8"));
        String reply = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("msgId").getAsString();
    }

    private static final List<ActivityController<ChatActivity>> opened = new ArrayList<>();

    /**
     * Opens the chat and waits until it is set up or closed. Chats opened before are paused
     * first, which takes them off the app's event bus (destroying one of an earlier test fails on
     * its receivers, which Robolectric has already dropped).
     */
    static ActivityController<ChatActivity> open(Intent intent) {
        for (ActivityController<ChatActivity> controller : opened) {
            if (!controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause();
            }
        }
        opened.clear();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
        opened.add(controller);
        // as a user waits for the chat to show: until it is set up (its group loaded) or closed
        try {
            waitFor(() -> controller.get().isFinishing() || Boolean.TRUE.equals(field(controller.get(), "initialized")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return controller;
    }

    /**
     * Leaves the chat a test opened, so that nothing of it is laid out after the test has ended.
     */
    static void leave() {
        for (ActivityController<ChatActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    static ChatActivity open(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("groupId", groupId);
        return open(intent).get();
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The main looper's clock goes on with the wait, so delayed posts run too.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    /**
     * Long-presses the message row showing the text, then taps the message menu's item of the
     * label; false when either is not there.
     */
    static boolean menu(ChatActivity activity, String rowText, String label) throws Exception {
        final View[] row = new View[1];
        if (!waitFor(() -> (row[0] = findText(activity, rowText)) != null)) {
            return false;
        }
        View v = row[0];
        while (v != null && !v.performLongClick()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View item = activity.menuPopup == null || !activity.menuPopup.isShowing() ? null
                : findText(activity.menuPopup.getContentView(), label);
        while (item != null && !item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        if (item == null) {
            return false;
        }
        item.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Puts the apps (name, cloudhub link) as the group's app list on the server.
     */
    static void apps(StubServer server, String groupId, String... nameAndUrl) {
        JsonArray apps = new JsonArray();
        for (int i = 0; i < nameAndUrl.length; i += 2) {
            JsonObject app = new JsonObject();
            app.addProperty("appName", nameAndUrl[i]);
            app.addProperty("appUrl", nameAndUrl[i + 1]);
            app.addProperty("groupAppFID", "fid-" + nameAndUrl[i]);
            apps.add(app);
        }
        JsonObject groupApps = new JsonObject();
        groupApps.add("apps", apps);
        server.store().put("groupApps", groupId, groupApps);
        server.store().get("groups", groupId).addProperty("appUpdateTime", "20260102");
    }

    /**
     * Taps the app of the name in the + panel once the group's apps are in it.
     */
    static boolean tapApp(ChatActivity activity, String name) throws Exception {
        final int[] position = {-1};
        final android.widget.GridView[] grid = new android.widget.GridView[1];
        boolean found = waitFor(() -> {
            ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(com.renhe.yzj.R.id.chat_panel_container)).getChildAt(0);
            grid[0] = (android.widget.GridView) panel.getChildAt(1);
            for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
                if (name.equals(((Object[]) grid[0].getAdapter().getItem(i))[2])) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        if (found) {
            grid[0].performItemClick(null, position[0], position[0]);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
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

    static int countText(View view, String text) {
        int count = view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += countText(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    static View findText(ChatActivity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
