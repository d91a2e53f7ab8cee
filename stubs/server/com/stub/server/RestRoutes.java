// Stands in for the app's back-end paths of the "rest" area: app update check, workbench, side
// drawer, group members, todo notices and person detail actions. It keeps what it is sent in the
// shared store and answers from it, in the envelope the app's network layer reads.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Collections used: "updates" (published versions by channel), "workbench" ("headCase",
 * "commonApps"), "teams" (open type by eid), "sns" (counts by user id), "workStatus" (by person
 * id), "groups" and "persons" (shared with the other areas), "todos" (by id), "friendApplies",
 * "freeCalls", "screenshots", "settings" (screenshot upload, watermark), "spaces", "partners".
 */
public class RestRoutes implements StubServer.Routes {

    private static final String CONVERS = "xuntong/ecLite/convers/";

    @Override
    public void register(StubServer server) {
        final StubServer.Store store = server.store();
        registerUpdate(server, store);
        registerWorkbench(server, store);
        registerDrawer(server, store);
        registerGroupMembers(server, store);
        registerTodos(server, store);
        registerPerson(server, store);
        registerScreenshot(server, store);
        registerCrm(server, store);
        registerPublicAccounts(server, store);
        registerMyFiles(server, store);
        registerAssistant(server, store);
    }

    /**
     * Public accounts: unread counts ("pubaccUnread" by publicId, with "count").
     */
    private void registerPublicAccounts(StubServer server, final StubServer.Store store) {
        server.route(CONVERS + "public/groupListCount.action", request -> {
            JsonObject unread = store.get("pubaccUnread", String.valueOf(request.param("publicId")));
            JsonObject data = new JsonObject();
            data.addProperty("hasUnread", unread != null && toLong(str(unread, "count")) > 0);
            return StubServer.Reply.ok(data);
        });
    }

    /**
     * CRM customer contacts ("crmContacts" by id, each with a "type" tab index) and the org
     * setting ("settings" "crm": isOpen).
     */
    private void registerCrm(StubServer server, final StubServer.Store store) {
        server.route("crm/contact/checkOrg", request -> {
            JsonObject setting = store.get("settings", "crm");
            JsonObject data = new JsonObject();
            data.addProperty("isOpen", setting != null && setting.has("isOpen") && setting.get("isOpen").getAsBoolean());
            return StubServer.Reply.ok(data);
        });
        server.route("crm/contact/list", request -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : store.all("crmContacts")) {
                if (String.valueOf(request.param("type")).equals(str(item, "type"))) {
                    items.add(item);
                }
            }
            int size = (int) toLong(request.param("size"));
            size = size <= 0 ? 20 : size;
            int page = (int) Math.max(1, toLong(request.param("page")));
            return StubServer.Reply.ok(page(items, (page - 1) * size, size));
        });
        server.route("crm/contact/search", request -> {
            JsonObject data = new JsonObject();
            data.add("list", filter(store.all("crmContacts"), "name", request.param("key"), null, null));
            return StubServer.Reply.ok(data);
        });
    }

    /**
     * version-control/rest/updateV/publish stores a version of a channel; updateVs.json answers
     * hasNew when the stored versionCode is above the asking one.
     */
    private void registerUpdate(StubServer server, final StubServer.Store store) {
        server.route("version-control/rest/updateV/publish", request -> {
            JsonObject version = new JsonObject();
            for (String key : new String[]{"channel", "packageName", "version", "versionCode", "downloadUrl",
                    "checksum", "description", "appName"}) {
                version.addProperty(key, request.param(key));
            }
            version.addProperty("force", "true".equals(request.param("force")));
            store.put("updates", request.param("channel"), version);
            return StubServer.Reply.ok(version);
        });
        server.route("version-control/rest/updateV/updateVs.json", request -> {
            JsonObject published = store.get("updates", request.param("channel"));
            JsonObject data = new JsonObject();
            boolean hasNew = published != null
                    && toLong(published.get("versionCode").getAsString()) > toLong(request.param("versionCode"));
            data.addProperty("hasNew", hasNew);
            if (hasNew) {
                for (String key : published.keySet()) {
                    data.add(key, published.get(key));
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.add("data", data);
            return StubServer.Reply.json(body);
        });
    }

    private void registerWorkbench(StubServer server, final StubServer.Store store) {
        server.route("gateway/workbench/setHeadCase", request -> {
            store.put("workbench", "headCase", request.json());
            return StubServer.Reply.ok("");
        });
        server.route("gateway/workbench/headCase", request -> {
            JsonObject headCase = store.get("workbench", "headCase");
            return StubServer.Reply.ok(headCase == null ? new JsonObject() : headCase);
        });
        server.route("gateway/workbench/setCommonApps", request -> {
            JsonObject apps = new JsonObject();
            apps.add("apps", JsonParser.parseString(request.text()));
            store.put("workbench", "commonApps", apps);
            return StubServer.Reply.ok("");
        });
        server.route("gateway/workbench/commonApps", request -> {
            JsonObject apps = store.get("workbench", "commonApps");
            return StubServer.Reply.ok(apps == null ? new JsonArray() : apps.get("apps"));
        });
        server.route("gateway/workbench/remNoticeSoul", request -> {
            JsonObject headCase = store.get("workbench", "headCase");
            if (headCase != null && String.valueOf(request.param("soulType")).equals(str(headCase, "soulType"))) {
                headCase.remove("soulUrl");
            }
            return StubServer.Reply.ok("");
        });
    }

    private void registerDrawer(StubServer server, final StubServer.Store store) {
        server.route("gateway/yzjsdpc/service/setTeamOpenType", request -> {
            JsonObject team = new JsonObject();
            team.addProperty("openType", toLong(request.param("openType")));
            store.put("teams", "current", team);
            return StubServer.Reply.ok("");
        });
        server.route("gateway/yzjsdpc/service/getTeamOpenType", request -> {
            JsonObject team = store.get("teams", "current");
            return StubServer.Reply.ok(team == null ? new JsonObject() : team);
        });
        server.route("gateway/sns/user/setSnsData", request -> {
            store.put("sns", request.param("userId"), request.json());
            return StubServer.Reply.ok("");
        });
        server.route("gateway/sns/user/getSnsData", request -> {
            JsonObject counts = store.get("sns", request.param("userId"));
            return StubServer.Reply.ok(counts == null ? new JsonObject() : counts);
        });
        server.route("gateway/workstatus/setStatus", request -> {
            store.put("workStatus", request.param("personId"), request.json());
            return StubServer.Reply.ok("");
        });
        server.route("gateway/workstatus/getStatus", request -> {
            JsonObject status = store.get("workStatus", request.param("personId"));
            return StubServer.Reply.ok(status == null ? "" : status.toString());
        });
    }

    /**
     * Group create, add and remove members, managers, @ recommendations and invitations to
     * outside contacts, on the "groups" collection the chat area shares.
     */
    private void registerGroupMembers(StubServer server, final StubServer.Store store) {
        server.route(CONVERS + "v2/createGroup.action", request -> {
            JsonObject body = request.json();
            return createGroup(store, body.has("userIds") ? body.getAsJsonArray("userIds") : new JsonArray());
        });
        // The older network layer sends form fields: groupId and comma-separated userIds.
        server.route(CONVERS + "createGroup.action", request -> {
            return createGroup(store, idArray(request.param("userIds")));
        });
        server.route(CONVERS + "addGroupUser.action", request -> {
            JsonObject body = new JsonObject();
            body.addProperty("groupId", request.param("groupId"));
            body.add("userIds", idArray(request.param("userIds")));
            return changeMembers(store, body, true);
        });
        server.route(CONVERS + "v2/addGroupUser.action", request -> changeMembers(store, request.json(), true));
        server.route(CONVERS + "v2/delGroupUser.action", request -> changeMembers(store, request.json(), false));
        server.route(CONVERS + "addManager", request -> {
            JsonObject group = group(store, request.json());
            if (group == null) {
                return StubServer.Reply.error(404, "no such group");
            }
            JsonArray managers = array(group, "managerIds");
            for (JsonElement id : array(request.json(), "userIds")) {
                if (!managers.contains(id)) {
                    managers.add(id);
                }
            }
            return StubServer.Reply.ok("");
        });
        server.route(CONVERS + "deleteManager", request -> {
            JsonObject group = group(store, request.json());
            if (group == null) {
                return StubServer.Reply.error(404, "no such group");
            }
            array(group, "managerIds").remove(request.json().get("userId"));
            return StubServer.Reply.ok("");
        });
        server.route("openapi/client/v1/groupassist/recommend/at/user", request -> {
            JsonObject group = group(store, request.json());
            JsonArray users = new JsonArray();
            if (group != null) {
                for (JsonElement id : array(group, "participantIds")) {
                    JsonObject person = store.get("persons", id.getAsString());
                    JsonObject user = new JsonObject();
                    user.add("userId", id);
                    user.addProperty("name", person == null ? "" : str(person, "name"));
                    users.add(user);
                }
            }
            return StubServer.Reply.ok(users);
        });
        server.route("openaccess/extcontact/sendinvite", request -> {
            JsonObject invite = request.json();
            store.put("groupInvites", UUID.randomUUID().toString(), invite);
            return StubServer.Reply.ok("");
        });
    }

    /**
     * Todos are added with gateway/todo/add (a todo's JSON with its todoType); the list pages by
     * sourceId, newest first as added.
     */
    private void registerTodos(StubServer server, final StubServer.Store store) {
        server.route("gateway/todo/add", request -> {
            JsonObject todo = request.json();
            if (!todo.has("todosourceid")) {
                todo.addProperty("todosourceid", UUID.randomUUID().toString());
            }
            store.put("todos", str(todo, "todosourceid"), todo);
            return StubServer.Reply.ok(todo);
        });
        server.route("gateway/todo/list", request -> {
            List<JsonObject> todos = todosOf(store, request.param("todoType"), null);
            int start = 0;
            String sourceId = request.param("sourceId");
            if ("1".equals(request.param("direction")) && sourceId != null) {
                for (int i = 0; i < todos.size(); i++) {
                    if (sourceId.equals(str(todos.get(i), "todosourceid"))) {
                        start = i + 1;
                    }
                }
            }
            int size = (int) toLong(request.param("pageSize"));
            return StubServer.Reply.ok(page(todos, start, size <= 0 ? 20 : size));
        });
        server.route("gateway/todo/search", request -> {
            List<JsonObject> todos = todosOf(store, request.param("todoType"), request.param("keyword"));
            return StubServer.Reply.ok(page(todos, 0, todos.size()));
        });
        server.route("gateway/todo/approve", request -> {
            JsonArray approved = new JsonArray();
            for (JsonElement id : JsonParser.parseString(request.param("ids")).getAsJsonArray()) {
                JsonObject todo = store.get("todos", id.getAsString());
                if (todo != null && !str(todo, "passUrl").isEmpty()) {
                    todo.addProperty("todoType", 2);
                    todo.addProperty("deal", 1);
                    approved.add(id);
                }
            }
            JsonObject data = new JsonObject();
            data.add("successIds", approved);
            return StubServer.Reply.ok(data);
        });
        server.route("gateway/todo/deal", request -> {
            JsonObject todo = store.get("todos", request.param("id"));
            if (todo == null) {
                return StubServer.Reply.error(404, "no such todo");
            }
            switch (String.valueOf(request.param("action"))) {
                case "read":
                    todo.addProperty("read", 1);
                    break;
                case "later":
                    todo.addProperty("todoType", 3);
                    break;
                case "finish":
                    todo.addProperty("todoType", 2);
                    todo.addProperty("deal", 1);
                    break;
                case "ignore":
                    store.remove("todos", request.param("id"));
                    break;
                default:
                    todo.addProperty("opened", 1);
                    break;
            }
            return StubServer.Reply.ok(new JsonObject());
        });
        server.route("gateway/todo/ignoreAll", request -> {
            for (JsonObject todo : todosOf(store, request.param("todoType"), null)) {
                store.remove("todos", str(todo, "todosourceid"));
            }
            return StubServer.Reply.ok(new JsonObject());
        });
    }

    /**
     * Outside friends (applications, accept, refuse), free calls, real phones and open-id
     * lookups, on the shared "persons".
     */
    private void registerPerson(StubServer server, final StubServer.Store store) {
        server.route("openaccess/extcontact/canAdd", request -> {
            JsonObject person = findByAccount(store, request.param("account"));
            if (person == null) {
                return StubServer.Reply.error(1000, "");
            }
            return "1".equals(str(person, "needApply")) ? StubServer.Reply.error(1001, "") : StubServer.Reply.ok("");
        });
        server.route("openaccess/extcontact/apply", request -> {
            JsonObject apply = new JsonObject();
            apply.addProperty("userId", request.param("userId"));
            apply.addProperty("phone", request.param("phone"));
            apply.addProperty("message", request.param("message"));
            apply.addProperty("from", me());
            store.put("friendApplies", request.param("userId"), apply);
            return StubServer.Reply.ok("");
        });
        server.route("openaccess/extcontact/accept", request -> answerApply(store, request.param("userId"), "accepted"));
        server.route("openaccess/extcontact/refuse", request -> answerApply(store, request.param("userId"), "refused"));
        server.route("openaccess/freecall/start", request -> {
            JsonObject call = new JsonObject();
            call.addProperty("from", me());
            call.addProperty("personId", request.param("personId"));
            call.addProperty("phone", request.param("phone"));
            store.put("freeCalls", UUID.randomUUID().toString(), call);
            return StubServer.Reply.ok("");
        });
        server.route("openaccess/user/getRealPhone", request -> {
            JsonObject person = store.get("persons", request.param("personId"));
            return StubServer.Reply.ok(person == null ? "" : str(person, "defaultPhone"));
        });
        server.route("openaccess/user/getPersonsByOids", request -> {
            JsonArray persons = new JsonArray();
            String oids = request.param("oids");
            for (String oid : oids == null ? new String[0] : oids.split(",")) {
                for (JsonObject person : store.all("persons")) {
                    if (oid.trim().equals(str(person, "oid"))) {
                        persons.add(person);
                    }
                }
            }
            return StubServer.Reply.ok(persons);
        });
        server.route("api/linkspace/space/app/list", request -> {
            JsonObject data = new JsonObject();
            data.add("list", filter(store.all("spaces"), "spaceName", request.param("key"), null, null));
            return StubServer.Reply.ok(data);
        });
        server.route("api/linkspace/partner/app/list", request -> {
            if (store.get("spaces", String.valueOf(request.param("spaceId"))) == null) {
                return StubServer.Reply.error(404, "no such space");
            }
            JsonObject data = new JsonObject();
            data.add("list", filter(store.all("partners"), "partnerName", request.param("key"),
                    "spaceId", request.param("spaceId")));
            return StubServer.Reply.ok(data);
        });
    }

    private void registerScreenshot(StubServer server, final StubServer.Store store) {
        server.route(CONVERS + "screenshot/report.action", request -> {
            JsonObject report = new JsonObject();
            for (java.util.Map.Entry<String, String> e : request.params.entrySet()) {
                report.addProperty(e.getKey(), e.getValue());
            }
            store.put("screenshots", UUID.randomUUID().toString(), report);
            return StubServer.Reply.ok("");
        });
        server.route(CONVERS + "screenshot/setAutoUpload.action", request -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("autoUpload", request.param("autoUpload"));
            setting.addProperty("autoUploadInWifi", request.param("autoUploadInWifi"));
            store.put("settings", "screenshot", setting);
            return StubServer.Reply.ok("");
        });
        server.route(CONVERS + "screenshot/getAutoUpload.action", request -> {
            JsonObject setting = store.get("settings", "screenshot");
            return StubServer.Reply.ok(setting == null ? new JsonObject() : setting);
        });
        server.route("gateway/watermark/setWaterMarkInfo", request -> {
            store.put("settings", "watermark", request.json());
            return StubServer.Reply.ok("");
        });
        server.route("gateway/watermark/getWaterMarkInfo", request -> {
            JsonObject watermark = store.get("settings", "watermark");
            return StubServer.Reply.ok(watermark == null ? new JsonObject() : watermark);
        });
    }

    private static StubServer.Reply createGroup(StubServer.Store store, JsonArray participants) {
        String groupId = "G-" + UUID.randomUUID();
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", groupName(store, participants));
        group.addProperty("groupType", participants.size() > 1 ? 2 : 1);
        group.addProperty("status", 3);
        group.add("participantIds", participants.deepCopy());
        JsonArray managers = new JsonArray();
        managers.add(me());
        group.add("managerIds", managers);
        store.put("groups", groupId, group);
        return StubServer.Reply.ok(group);
    }

    private static JsonArray idArray(String commaSeparated) {
        JsonArray ids = new JsonArray();
        for (String id : commaSeparated == null ? new String[0] : commaSeparated.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    // ---- restb: my files ----

    /**
     * My downloaded and collected documents ("myDocs" by fileId, each a file record with "type"
     * download|stow|recent and optionally its "fileType" code: doc 0, image 1, other 4), a page
     * (pageIndex from 1, pageSize) at a time; a "fileExt" list (comma-separated) keeps only files
     * with those extensions.
     */
    private void registerMyFiles(StubServer server, final StubServer.Store store) {
        server.route("docrest/doc/user/showmydoc", request -> {
            List<JsonObject> docs = new ArrayList<>();
            String fileType = request.param("fileType");
            String fileExt = request.param("fileExt");
            for (JsonObject doc : store.all("myDocs")) {
                boolean typeMatches = String.valueOf(request.param("type")).equals(str(doc, "type"));
                boolean fileTypeMatches = fileType == null || "-1".equals(fileType) || !doc.has("fileType")
                        || fileType.equals(str(doc, "fileType"));
                boolean extMatches = fileExt == null || Arrays.asList(fileExt.split(",")).contains(str(doc, "fileExt"));
                if (typeMatches && fileTypeMatches && extMatches) {
                    docs.add(doc);
                }
            }
            int size = (int) toLong(request.param("pageSize"));
            size = size <= 0 ? 20 : size;
            int pageIndex = (int) Math.max(1, toLong(request.param("pageIndex")));
            return StubServer.Reply.ok(page(docs, (pageIndex - 1) * size, size));
        });
    }

    // ---- restb: voice assistant ----

    /**
     * The voice assistant (v2 and v3 paths alike): a new session takes the robot kept as
     * "assistant" "robot" (robotName, robotPhotoUrl, welcome) and the location sent; each sentence or
     * tap sent to intentDetect is kept in "assistantRequests" (with its session) and answered with
     * the answer kept in "assistantAnswers" under the sentence or the tap's eventData (a
     * {"dataList": [...]}), else with no answer.
     */
    private void registerAssistant(StubServer server, final StubServer.Store store) {
        for (String version : new String[]{"v2", "v3"}) {
            String base = "gateway/robot-assistant/" + version + "/";
            server.route(base + "newSession", request -> {
                JsonObject robot = store.get("assistant", "robot");
                JsonObject session = robot == null ? new JsonObject() : robot.deepCopy();
                session.addProperty("sessionId", "S-" + UUID.randomUUID());
                session.add("location", request.json());
                store.put("assistantSessions", session.get("sessionId").getAsString(), session);
                store.put("assistant", "current", session);
                return StubServer.Reply.ok(session);
            });
            server.route(base + "updateSession", request -> {
                JsonObject session = store.get("assistant", "current");
                if (session == null) {
                    return StubServer.Reply.error(404, "no session");
                }
                session.add("location", request.json());
                return StubServer.Reply.ok(session);
            });
            server.route(base + "intentDetect", request -> {
                JsonObject said = request.json();
                JsonObject session = store.get("assistant", "current");
                said.addProperty("sessionId", session == null ? "" : str(session, "sessionId"));
                store.put("assistantRequests", UUID.randomUUID().toString(), said);
                String key = said.has("sentence") ? str(said, "sentence")
                        : said.has("buttonClick") ? str(said.getAsJsonObject("buttonClick"), "eventData") : "";
                JsonObject answer = store.get("assistantAnswers", key);
                if (answer == null) {
                    answer = new JsonObject();
                    answer.add("dataList", new JsonArray());
                }
                return StubServer.Reply.ok(answer);
            });
        }
    }

    private static StubServer.Reply changeMembers(StubServer.Store store, JsonObject body, boolean add) {
        JsonObject group = group(store, body);
        if (group == null) {
            return StubServer.Reply.error(404, "no such group");
        }
        JsonArray members = array(group, "participantIds");
        for (JsonElement id : array(body, "userIds")) {
            if (add && !members.contains(id)) {
                members.add(id);
            } else if (!add) {
                members.remove(id);
            }
        }
        JsonObject data = new JsonObject();
        data.add("groupId", group.get("groupId"));
        data.add("participantIds", members.deepCopy());
        return StubServer.Reply.ok(data);
    }

    private static StubServer.Reply answerApply(StubServer.Store store, String userId, String answer) {
        JsonObject apply = store.get("friendApplies", userId);
        if (apply == null) {
            apply = new JsonObject();
            apply.addProperty("userId", userId);
            store.put("friendApplies", userId, apply);
        }
        apply.addProperty("answer", answer);
        return StubServer.Reply.ok("");
    }

    private static List<JsonObject> todosOf(StubServer.Store store, String todoType, String keyword) {
        List<JsonObject> todos = new ArrayList<>();
        for (JsonObject todo : store.all("todos")) {
            boolean typeMatches = todoType == null || todoType.equals(str(todo, "todoType"));
            boolean keywordMatches = keyword == null || str(todo, "title").contains(keyword)
                    || str(todo, "content").contains(keyword);
            if (typeMatches && keywordMatches) {
                todos.add(todo);
            }
        }
        return todos;
    }

    private static JsonObject page(List<JsonObject> todos, int start, int size) {
        JsonArray list = new JsonArray();
        for (int i = start; i < todos.size() && i < start + size; i++) {
            list.add(todos.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("more", start + size < todos.size());
        data.add("list", list);
        return data;
    }

    private static JsonArray filter(List<JsonObject> items, String nameKey, String key, String ownerKey, String owner) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            boolean nameMatches = key == null || key.isEmpty() || str(item, nameKey).contains(key);
            boolean ownerMatches = ownerKey == null || String.valueOf(owner).equals(str(item, ownerKey));
            if (nameMatches && ownerMatches) {
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject findByAccount(StubServer.Store store, String account) {
        for (JsonObject person : store.all("persons")) {
            if (String.valueOf(account).equals(str(person, "id")) || String.valueOf(account).equals(str(person, "defaultPhone"))) {
                return person;
            }
        }
        return null;
    }

    private static String groupName(StubServer.Store store, JsonArray participants) {
        StringBuilder name = new StringBuilder();
        for (JsonElement id : participants) {
            JsonObject person = store.get("persons", id.getAsString());
            if (person != null) {
                name.append(name.length() == 0 ? "" : "、").append(str(person, "name"));
            }
        }
        return name.toString();
    }

    private static JsonObject group(StubServer.Store store, JsonObject body) {
        return body.has("groupId") ? store.get("groups", body.get("groupId").getAsString()) : null;
    }

    private static JsonArray array(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) {
            json.add(key, new JsonArray());
        }
        return json.getAsJsonArray(key);
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String me() {
        return System.getProperty("yzj.me.id", "u1001");
    }
}
