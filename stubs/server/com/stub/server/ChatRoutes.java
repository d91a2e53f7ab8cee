// Stands in for the chat part of the app's back-end server (see StubServer): sending and listing
// messages, their files, and the group data the chat screen reads.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Paths under xuntong/ecLite/convers/. Messages are kept in the "messages" collection (by msgId,
 * with groupId and sendTime), groups in "groups", uploaded files with the store's files, and the
 * per-group data the chat reads (dynamics, apps, favorites, person status) in collections of those
 * names. Answers use the app's envelope.
 */
public class ChatRoutes implements StubServer.Routes {

    public static final String PREFIX = "xuntong/ecLite/convers/";

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private long lastTime;

    @Override
    public void register(StubServer server) {
        final StubServer.Store store = server.store();

        server.route(PREFIX + "send.action", request -> {
            JsonObject body = request.json();
            String from = str(body, "fromUserId");
            String groupId = str(body, "groupId");
            if (groupId.isEmpty()) {
                groupId = singleGroupId(store, from, str(body, "toUserId"));
            }
            JsonObject message = body.deepCopy();
            String msgId = UUID.randomUUID().toString().replace("-", "");
            message.addProperty("msgId", msgId);
            message.addProperty("groupId", groupId);
            message.addProperty("sendTime", nextTime());
            message.remove("clientMsgId");
            // A withdraw (type 9, param {"type":"withdrawMsg","withdrawMsgId":..}) is not listed: it
            // leaves the withdrawn message as a system line of the withdraw's text.
            String param = str(body, "param");
            boolean withdraw = "9".equals(str(body, "msgType")) && param.contains("withdrawMsg");
            if (!withdraw) {
                store.put("messages", msgId, message);
            } else {
                JsonObject withdrawn = store.get("messages",
                        JsonParser.parseString(param).getAsJsonObject().get("withdrawMsgId").getAsString());
                if (withdrawn != null) {
                    withdrawn.addProperty("msgType", 0);
                    withdrawn.addProperty("content", str(body, "content"));
                    withdrawn.add("param", JsonNull.INSTANCE);
                }
            }
            // pushed to the other members: the signed-in user hears of what others send
            if (!from.equals(System.getProperty("yzj.me.id", "u1001"))) {
                ImRoutes.pushNewMsg(store, message);
            }
            JsonObject data = new JsonObject();
            data.addProperty("groupId", groupId);
            data.addProperty("msgId", msgId);
            data.addProperty("sendTime", str(message, "sendTime"));
            return StubServer.Reply.ok(data);
        });

        server.route(PREFIX + "groupMsgList.action", request -> {
            JsonObject body = request.json();
            String groupId = str(body, "groupId");
            if (groupId.isEmpty() && !str(body, "userId").isEmpty()) {
                groupId = singleGroupId(store, System.getProperty("yzj.me.id", "u1001"), str(body, "userId"));
            }
            List<JsonObject> messages = messagesOf(store, groupId);
            String lastMsgId = str(body, "lastMsgId");
            JsonObject last = lastMsgId.isEmpty() ? null : store.get("messages", lastMsgId);
            boolean older = "old".equals(str(body, "type"));
            int count = body.has("count") ? body.get("count").getAsInt() : 50;
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject m : messages) {
                int order = last == null ? (older ? -1 : 1) : str(m, "sendTime").compareTo(str(last, "sendTime"));
                if (older ? order < 0 : order > 0) {
                    picked.add(m);
                }
            }
            boolean more = picked.size() > count;
            if (more) {
                picked = older ? picked.subList(picked.size() - count, picked.size()) : picked.subList(0, count);
            }
            JsonArray list = new JsonArray();
            picked.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("more", more);
            return StubServer.Reply.ok(data);
        });

        server.route(PREFIX + "groupInfo.action", request -> {
            JsonObject group = store.get("groups", request.param("groupId"));
            return group == null ? StubServer.Reply.error(404, "no group") : StubServer.Reply.ok(group);
        });

        server.route(PREFIX + "delMessage.action", request -> {
            store.remove("messages", request.param("msgId"));
            return StubServer.Reply.ok(true);
        });

        // A withdrawn message stays as a system line in its place.
        server.route(PREFIX + "recallMessage.action", request -> {
            JsonObject message = store.get("messages", request.param("msgId"));
            if (message == null) {
                return StubServer.Reply.error(404, "no message");
            }
            message.addProperty("msgType", 0);
            message.addProperty("content", "withdrawn");
            message.add("param", JsonNull.INSTANCE);
            return StubServer.Reply.ok(true);
        });

        server.route(PREFIX + "uploadFile.action", request -> {
            String fileId = UUID.randomUUID().toString().replace("-", "");
            store.putFile(fileId, request.body);
            String name = request.param("name") == null ? fileId : request.param("name");
            int dot = name.lastIndexOf('.');
            JsonObject file = new JsonObject();
            file.addProperty("fileId", fileId);
            file.addProperty("fileName", name);
            file.addProperty("fileExt", dot < 0 ? "" : name.substring(dot + 1));
            file.addProperty("length", request.body.length);
            file.addProperty("uploadDate", nextTime());
            store.put("files", fileId, file);
            return StubServer.Reply.ok(file);
        });

        // The file of a message, by the file_id in the message's param.
        server.route(PREFIX + "getFile.action", request -> {
            JsonObject message = store.get("messages", request.param("msgId"));
            String fileId = message == null ? null : paramOf(message).get("file_id") == null ? null
                    : paramOf(message).get("file_id").getAsString();
            byte[] data = fileId == null ? null : store.getFile(fileId);
            return data == null ? StubServer.Reply.status(404, "no file") : StubServer.Reply.bytes("application/octet-stream", data);
        });

        // Files sent in a group, as file records.
        server.route(PREFIX + "groupFiles.action", request -> {
            JsonArray files = new JsonArray();
            for (JsonObject message : messagesOf(store, request.param("groupId"))) {
                JsonElement fileId = paramOf(message).get("file_id");
                JsonObject file = fileId == null ? null : store.get("files", fileId.getAsString());
                if (file != null) {
                    files.add(file);
                }
            }
            return StubServer.Reply.ok(files);
        });

        server.route(PREFIX + "markVoiceRead.action", request -> {
            JsonObject read = new JsonObject();
            read.addProperty("msgId", request.param("msgId"));
            store.put("voiceRead", request.param("msgId"), read);
            return StubServer.Reply.ok(true);
        });

        server.route(PREFIX + "groupOpened.action", request -> {
            JsonObject opened = new JsonObject();
            opened.addProperty("groupId", request.param("groupId"));
            opened.addProperty("time", nextTime());
            store.put("groupOpened", request.param("groupId"), opened);
            return StubServer.Reply.ok(true);
        });

        server.route(PREFIX + "collect.action", request -> {
            store.put("favorites", UUID.randomUUID().toString(), request.json());
            return StubServer.Reply.ok(true);
        });

        // Which of the persons are signed in on a PC, from the "pcOnline" collection.
        server.route(PREFIX + "pcOnline.action", request -> {
            JsonObject data = new JsonObject();
            String persons = request.param("persons");
            if (persons != null) {
                for (JsonElement id : JsonParser.parseString(persons).getAsJsonArray()) {
                    data.addProperty(id.getAsString(), store.get("pcOnline", id.getAsString()) != null);
                }
            }
            return StubServer.Reply.ok(data);
        });

        // The group's dynamics, from the "groupDynamics" collection (objects with a groupId).
        server.route(PREFIX + "groupDynamics.action", request -> {
            JsonArray dynamics = new JsonArray();
            for (JsonObject dynamic : store.all("groupDynamics")) {
                if (str(dynamic, "groupId").equals(request.param("groupId"))) {
                    dynamics.add(dynamic);
                }
            }
            JsonObject data = new JsonObject();
            data.add("dynamics", dynamics);
            return StubServer.Reply.ok(data);
        });

        // The apps of a group, or the default apps of a chat type, from the "groupApps" collection.
        server.route(PREFIX + "groupApps.action", request -> {
            String groupId = request.param("groupId");
            JsonObject apps = store.get("groupApps", groupId != null ? groupId : "default_" + request.param("groupType"));
            return StubServer.Reply.ok(apps == null ? new JsonArray() : apps.get("apps"));
        });

        server.route(PREFIX + "getPersonsByIds.action", request -> {
            JsonArray persons = new JsonArray();
            String ids = request.param("ids");
            if (ids != null) {
                for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
                    JsonObject person = store.get("persons", id.getAsString());
                    if (person != null) {
                        persons.add(person);
                    }
                }
            }
            return StubServer.Reply.ok(persons);
        });

        server.route(PREFIX + "personStatus.action", request -> {
            JsonObject status = store.get("personStatus", request.param("personId"));
            return StubServer.Reply.ok(status == null ? "{}" : status.toString());
        });

        // No translator here: the text comes back unchanged.
        server.route(PREFIX + "translate.action", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("translation", request.param("content"));
            return StubServer.Reply.ok(data);
        });
    }

    /**
     * The chat of two persons; made on the first message between them.
     */
    private static String singleGroupId(StubServer.Store store, String a, String b) {
        String[] ids = {a, b};
        Arrays.sort(ids);
        String groupId = "S-" + ids[0] + "-" + ids[1];
        if (store.get("groups", groupId) == null) {
            JsonObject group = new JsonObject();
            group.addProperty("groupId", groupId);
            group.addProperty("groupType", 1);
            JsonArray participants = new JsonArray();
            participants.add(a);
            participants.add(b);
            group.add("paticipantIds", participants);
            store.put("groups", groupId, group);
        }
        return groupId;
    }

    private static List<JsonObject> messagesOf(StubServer.Store store, String groupId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : store.all("messages")) {
            if (str(message, "groupId").equals(groupId)) {
                list.add(message);
            }
        }
        list.sort((x, y) -> str(x, "sendTime").compareTo(str(y, "sendTime")));
        return list;
    }

    private static JsonObject paramOf(JsonObject message) {
        String param = str(message, "param");
        try {
            return param.isEmpty() ? new JsonObject() : JsonParser.parseString(param).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Send times are unique and increasing, so message order is the order of sending.
     */
    private synchronized String nextTime() {
        long now = Math.max(System.currentTimeMillis(), lastTime + 1000);
        lastTime = now;
        return timeFormat.format(new Date(now));
    }
}
