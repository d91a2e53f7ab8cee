// Stands in for the IM parts of the app's back-end server (see StubServer): group creation, group
// robots, searching a group's chat records, the group filter and header, and the Mars long-link
// gateway (session, send_msg, pushes) the IM SDK talks to.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Groups live in the shared "groups" collection and messages in "messages" (the shapes ChatRoutes
 * uses), robots in "robots", filters in "groupFilters", Mars reports in "marsReports" and long-link
 * pushes in "marsPushes" (by increasing seq).
 */
public class ImRoutes implements StubServer.Routes {

    private static final String PREFIX = "xuntong/ecLite/convers/";
    private static final String ALL_BY_SENDER = "ALL#TEG#BY#SENDER";

    private final AtomicLong sessionIds = new AtomicLong(1000);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private long lastTime;

    @Override
    public void register(StubServer server) {
        final StubServer.Store store = server.store();

        server.route(PREFIX + "v3/createGroup.action", request -> {
            JsonObject body = request.json();
            String groupId = "G-" + UUID.randomUUID();
            String me = System.getProperty("yzj.me.id", "u1001");
            JsonArray participants = body.has("userIds") ? body.getAsJsonArray("userIds") : new JsonArray();
            int status = 1;
            if (body.has("onlyManagerAtAll") && body.get("onlyManagerAtAll").getAsBoolean()) {
                status |= 1 << 4;
            }
            if (body.has("extGroup") && body.get("extGroup").getAsBoolean()) {
                status |= 1 << 8;
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupId", groupId);
            group.addProperty("groupName", str(body, "groupName"));
            group.addProperty("groupType", 2);
            group.addProperty("status", status);
            group.addProperty("groupClass", str(body, "groupClass"));
            group.addProperty("classifyId", str(body, "classifyId"));
            group.addProperty("headerUrl", headerUrl(str(body, "headerId")));
            group.addProperty("allowNewMemberViewHistory", !body.has("allowNewMemberViewHistory")
                    || body.get("allowNewMemberViewHistory").getAsBoolean());
            group.add("paticipantIds", participants.deepCopy());
            group.add("participantIds", participants.deepCopy());
            JsonArray managers = new JsonArray();
            managers.add(me);
            group.add("managerIds", managers);
            store.put("groups", groupId, group);
            return StubServer.Reply.ok(group);
        });

        server.route(PREFIX + "updateGroupHeader.action", request -> {
            JsonObject group = store.get("groups", request.param("groupId"));
            if (group == null) {
                return StubServer.Reply.error(404, "no such group");
            }
            String fileId = request.param("fileId");
            group.addProperty("headerUrl", headerUrl(fileId == null ? "" : fileId));
            JsonObject data = new JsonObject();
            data.addProperty("headerUrl", str(group, "headerUrl"));
            return StubServer.Reply.ok(data);
        });

        server.route(PREFIX + "saveFilterGroups.action", request -> {
            JsonObject filter = new JsonObject();
            filter.add("groupIds", request.json().get("groupIds"));
            store.put("groupFilters", System.getProperty("yzj.me.id", "u1001"), filter);
            return StubServer.Reply.ok(true);
        });

        server.route(PREFIX + "searchGroupMsg.action", request -> {
            JsonObject body = request.json();
            String groupId = str(body, "groupId");
            String word = str(body, "word");
            String senderId = str(body, "senderId");
            String startDate = str(body, "startDate");
            String endDate = str(body, "endDate");
            boolean files = body.has("type") && body.get("type").getAsInt() == 2;
            int page = body.has("page") ? Integer.parseInt(str(body, "page")) : 1;
            int count = body.has("count") ? Integer.parseInt(str(body, "count")) : 10;
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject m : store.all("messages")) {
                String content = str(m, "content");
                String time = str(m, "sendTime");
                if (!str(m, "groupId").equals(groupId)
                        || (files && !"8".equals(str(m, "msgType")))
                        || (!senderId.isEmpty() && !senderId.equals(str(m, "fromUserId")))
                        || (!startDate.isEmpty() && time.compareTo(startDate) < 0)
                        || (!endDate.isEmpty() && time.compareTo(endDate) > 0)
                        || (!word.isEmpty() && !ALL_BY_SENDER.equals(word) && !content.contains(word))) {
                    continue;
                }
                JsonObject hit = new JsonObject();
                hit.addProperty("msgId", str(m, "msgId"));
                hit.addProperty("fromUserId", str(m, "fromUserId"));
                hit.addProperty("sendTime", time);
                hit.addProperty("content", content);
                hit.addProperty("msgType", str(m, "msgType"));
                hit.addProperty("highlight", word.isEmpty() || ALL_BY_SENDER.equals(word)
                        ? content : content.replace(word, "<em>" + word + "</em>"));
                hits.add(hit);
            }
            hits.sort((x, y) -> str(y, "sendTime").compareTo(str(x, "sendTime")));
            JsonArray list = new JsonArray();
            int from = Math.max(0, (page - 1) * count);
            for (int i = from; i < Math.min(hits.size(), from + count); i++) {
                list.add(hits.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("hasMore", hits.size() > from + count);
            return StubServer.Reply.ok(data);
        });

        server.route(PREFIX + "createGroupRobot", request -> {
            JsonObject robot = request.json().deepCopy();
            String robotId = "R-" + UUID.randomUUID();
            robot.addProperty("robotId", robotId);
            robot.addProperty("createUserId", System.getProperty("yzj.me.id", "u1001"));
            robot.addProperty("fullWebhook", "/robot/send?key=" + robotId);
            robot.addProperty("status", 1);
            store.put("robots", robotId, robot);
            return StubServer.Reply.ok(robot);
        });

        server.route(PREFIX + "getRobotInfobyIds", request -> {
            JsonObject body = request.json();
            JsonArray ids = body.has("robotIds") ? body.getAsJsonArray("robotIds") : new JsonArray();
            JsonArray robots = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject robot = store.get("robots", id.getAsString());
                if (robot != null) {
                    robots.add(robot);
                }
            }
            return StubServer.Reply.ok(robots);
        });

        server.route(PREFIX + "enableRobot", request -> updateRobot(store, request.json()));
        server.route(PREFIX + "updateRobot", request -> updateRobot(store, request.json()));
        server.route(PREFIX + "delGroupRobot", request -> {
            store.remove("robots", str(request.json(), "robotId"));
            return StubServer.Reply.ok("");
        });

        server.route(PREFIX + "updateGroupName.action", request -> {
            JsonObject group = store.get("groups", request.param("groupId"));
            if (group == null) {
                return StubServer.Reply.error(404, "no such group");
            }
            group.addProperty("groupName", request.param("groupName"));
            return StubServer.Reply.ok(group);
        });

        // Per-group switches of the user (push, favorite, top, watermark).
        server.route(PREFIX + "groupSetting.action", request -> {
            JsonObject body = request.json();
            String id = str(body, "groupId");
            JsonObject settings = store.get("groupSettings", id);
            if (settings == null) {
                settings = new JsonObject();
                settings.addProperty("groupId", id);
                store.put("groupSettings", id, settings);
            }
            settings.add(str(body, "key"), body.get("value"));
            return StubServer.Reply.ok(settings);
        });

        server.route(PREFIX + "markMsg.action", request -> {
            JsonObject body = request.json();
            String msgId = str(body, "msgId");
            if (body.has("mark") && body.get("mark").getAsBoolean()) {
                store.put("marks", msgId, body);
            } else {
                store.remove("marks", msgId);
            }
            return StubServer.Reply.ok("");
        });

        server.route(PREFIX + "addSchedule.action", request -> {
            JsonObject entry = request.json().deepCopy();
            String id = UUID.randomUUID().toString();
            entry.addProperty("scheduleId", id);
            store.put("schedules", id, entry);
            JsonObject data = new JsonObject();
            data.addProperty("url", "cloudhub://schedule?appid=10200&urlparam=" + id);
            return StubServer.Reply.ok(data);
        });

        server.route(PREFIX + "openRedPacket.action", request -> {
            JsonObject body = request.json();
            JsonObject packet = store.get("redPackets", str(body, "redId"));
            if (packet == null) {
                return StubServer.Reply.error(404, "no such red packet");
            }
            packet.addProperty("openedBy", System.getProperty("yzj.me.id", "u1001"));
            return StubServer.Reply.ok(packet);
        });

        // Share details of a file: who it was sent to (the participants of the groups it was sent in), how
        // often it was opened, and how many files its owner shared.
        server.route(PREFIX + "getFileDetail.action", request -> {
            String fileId = request.param("fileId");
            JsonArray users = new JsonArray();
            int uploads = 0;
            String owner = null;
            for (JsonObject m : store.all("messages")) {
                String param = str(m, "param");
                if (!param.contains(fileId)) {
                    continue;
                }
                owner = str(m, "fromUserId");
                JsonObject group = store.get("groups", str(m, "groupId"));
                if (group != null && group.has("paticipantIds")) {
                    for (JsonElement id : group.getAsJsonArray("paticipantIds")) {
                        if (!users.contains(id)) {
                            users.add(id);
                        }
                    }
                }
            }
            for (JsonObject m : store.all("messages")) {
                if (owner != null && owner.equals(str(m, "fromUserId")) && "8".equals(str(m, "msgType"))) {
                    uploads++;
                }
            }
            JsonObject reads = store.get("fileReads", fileId);
            JsonObject data = new JsonObject();
            data.add("users", users);
            data.addProperty("uploadCount", uploads);
            data.addProperty("readCount", reads == null ? 0 : reads.get("count").getAsInt());
            data.addProperty("previewUrl", "docrest/file/preview/" + fileId);
            return StubServer.Reply.ok(data);
        });

        server.route(PREFIX + "fileTransfer.action", request -> {
            String fileId = request.param("fileId");
            JsonObject reads = store.get("fileReads", fileId);
            if (reads == null) {
                reads = new JsonObject();
                reads.addProperty("count", 0);
                store.put("fileReads", fileId, reads);
            }
            if ("0".equals(request.param("direction"))) {
                reads.addProperty("count", reads.get("count").getAsInt() + 1);
            }
            return StubServer.Reply.ok("");
        });

        // Mars gateway: the IM SDK's long link, carried over HTTP by the Mars stand-in.
        server.route("mars/open_session", request -> {
            if (str(request.json(), "openToken").isEmpty()) {
                return StubServer.Reply.error(2, "no token");
            }
            JsonObject data = new JsonObject();
            data.addProperty("sessionId", sessionIds.incrementAndGet());
            return StubServer.Reply.ok(data);
        });

        server.route("mars/cmd", request -> {
            store.put("marsReports", UUID.randomUUID().toString(), request.json());
            return StubServer.Reply.ok("");
        });

        server.route("login_logic", request -> {
            store.put("marsReports", UUID.randomUUID().toString(), request.json());
            return StubServer.Reply.ok("");
        });

        server.route("send_msg", request -> {
            JsonObject body = request.json();
            JsonObject message = body.deepCopy();
            String groupId = str(body, "groupId");
            String msgId = UUID.randomUUID().toString().replace("-", "");
            message.addProperty("msgId", msgId);
            message.addProperty("groupId", groupId);
            message.addProperty("fromUserId", System.getProperty("yzj.me.id", "u1001"));
            message.addProperty("sendTime", nextTime());
            store.put("messages", msgId, message);

            long seq = pushNewMsg(store, message);

            JsonObject data = new JsonObject();
            data.addProperty("groupId", groupId);
            data.addProperty("msgId", msgId);
            data.addProperty("clientMsgId", str(body, "clientMsgId"));
            data.addProperty("sendTime", str(message, "sendTime"));
            data.addProperty("seqNo", seq);
            return StubServer.Reply.ok(data);
        });

        server.route("mars/push", request -> {
            long since = request.param("since") == null ? 0 : Long.parseLong(request.param("since"));
            JsonArray pushes = new JsonArray();
            for (JsonObject push : store.all("marsPushes")) {
                if (push.get("seq").getAsLong() > since) {
                    pushes.add(push);
                }
            }
            return StubServer.Reply.ok(pushes);
        });
    }

    /**
     * Puts a push on the long link (cmd id 3) with the next seq, and returns the seq; body holds its
     * "cmd" and the command's fields.
     */
    public static synchronized long push(StubServer.Store store, JsonObject body) {
        long seq = store.all("marsPushes").size() + 1;
        JsonObject push = new JsonObject();
        push.addProperty("seq", seq);
        push.addProperty("cmdId", 3);
        push.addProperty("body", body.toString());
        store.put("marsPushes", String.valueOf(seq), push);
        return seq;
    }

    /**
     * The push of a stored message: "newMsg" with the message's group, id, sender, type, content and
     * param.
     */
    static long pushNewMsg(StubServer.Store store, JsonObject message) {
        JsonObject body = new JsonObject();
        body.addProperty("cmd", "newMsg");
        for (String key : new String[]{"groupId", "msgId", "fromUserId", "msgType", "content", "param"}) {
            if (message.has(key)) {
                body.add(key, message.get(key));
            }
        }
        return push(store, body);
    }

    private static StubServer.Reply updateRobot(StubServer.Store store, JsonObject body) {
        JsonObject robot = store.get("robots", str(body, "robotId"));
        if (robot == null) {
            return StubServer.Reply.error(404, "no such robot");
        }
        for (String key : body.keySet()) {
            if (!body.get(key).isJsonNull()) {
                robot.add(key, body.get(key));
            }
        }
        return StubServer.Reply.ok("");
    }

    private static String headerUrl(String fileId) {
        return fileId.isEmpty() ? "" : "docrest/file/downloadfile/" + fileId + "?is_custom_avatar=1";
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private synchronized String nextTime() {
        long now = Math.max(System.currentTimeMillis(), lastTime + 1000);
        lastTime = now;
        return timeFormat.format(new Date(now));
    }
}
