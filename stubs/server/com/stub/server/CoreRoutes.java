// Stands in for the server paths of the app's core: person profiles (the signed-in user is there
// from the start, from the same settings as the app's stand-in sign-in) and file upload/download.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Paths: openaccess/user/getPersonInfos (ids: a JSON array of person ids),
 * openaccess/contacts/addContacts (personIds, comma separated),
 * xuntong/ecLite/convers/pubacct/subscribe.action (id, action 0 subscribe / 1 unsubscribe),
 * docrest/file/uploadfile (multipart "file" parts), docrest/file/downloadfile/{fileId} and
 * docrest/file/saveToCloudDisk (fileId). Persons are kept in the "persons" collection, the user's
 * contacts in "contacts", subscriptions in "subscriptions", file records in "files", the cloud disk
 * in "clouddisk".
 */
public class CoreRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        StubServer.Store store = server.store();
        JsonObject me = new JsonObject();
        String meId = System.getProperty("yzj.me.id", "u1001");
        me.addProperty("id", meId);
        me.addProperty("name", System.getProperty("yzj.me.name", "Test User"));
        me.addProperty("userName", System.getProperty("yzj.me.name", "Test User"));
        me.addProperty("photoUrl", "");
        me.addProperty("eName", "");
        store.put("persons", meId, me);
        JsonObject owner = new JsonObject();
        owner.addProperty("userId", meId);
        store.put("tokens", System.getProperty("yzj.openToken", "stub-open-token"), owner);

        server.route("openaccess/user/getPersonInfos", request -> {
            String ids = request.param("ids");
            JsonArray persons = new JsonArray();
            if (ids != null && !ids.isEmpty()) {
                for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
                    JsonObject person = store.get("persons", id.getAsString());
                    if (person != null) {
                        persons.add(person);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("persons", persons);
            return StubServer.Reply.ok(data);
        });

        server.route("openaccess/contacts/addContacts", request -> {
            String ids = request.param("personIds");
            JsonArray added = new JsonArray();
            if (ids != null) {
                for (String id : ids.split(",")) {
                    JsonObject person = store.get("persons", id.trim());
                    if (person == null) {
                        return StubServer.Reply.error(404, "no person " + id);
                    }
                    store.put("contacts", person.get("id").getAsString(), person);
                    added.add(person);
                }
            }
            return StubServer.Reply.ok(added);
        });

        server.route("xuntong/ecLite/convers/pubacct/subscribe.action", request -> {
            String id = request.param("id");
            if (id == null || store.get("persons", id) == null) {
                return StubServer.Reply.error(404, "no public account " + id);
            }
            JsonObject state = new JsonObject();
            state.addProperty("id", id);
            state.addProperty("subscribe", "0".equals(request.param("action")) ? 1 : 0);
            store.put("subscriptions", id, state);
            return StubServer.Reply.ok(state);
        });

        server.route("docrest/file/uploadfile", request -> {
            String type = request.contentType;
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return StubServer.Reply.error(400, "not multipart");
            }
            JsonArray files = new JsonArray();
            for (Part part : Part.parse(request.body, type.substring(b + "boundary=".length()))) {
                if (part.fileName == null) {
                    continue;
                }
                String fileId = UUID.randomUUID().toString().replace("-", "");
                store.putFile(fileId, part.data);
                int dot = part.fileName.lastIndexOf('.');
                JsonObject file = new JsonObject();
                file.addProperty("fileId", fileId);
                file.addProperty("fileName", part.fileName);
                file.addProperty("fileExt", dot < 0 ? "" : part.fileName.substring(dot + 1));
                file.addProperty("length", part.data.length);
                file.addProperty("uploadDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                file.addProperty("ownerId", request.header("openToken"));
                store.put("files", fileId, file);
                files.add(file);
            }
            return StubServer.Reply.ok(files);
        });

        server.route("docrest/file/saveToCloudDisk", request -> {
            JsonObject file = store.get("files", String.valueOf(request.param("fileId")));
            if (file == null) {
                return StubServer.Reply.error(404, "no file " + request.param("fileId"));
            }
            store.put("clouddisk", file.get("fileId").getAsString(), file);
            return StubServer.Reply.ok(file);
        });

        server.routePrefix("docrest/file/downloadfile/", request -> {
            String fileId = request.path.substring("docrest/file/downloadfile/".length());
            byte[] data = store.getFile(fileId);
            return data == null ? StubServer.Reply.status(404, "no file " + fileId)
                    : StubServer.Reply.bytes("application/octet-stream", data);
        });
    }

    /**
     * One part of a multipart/form-data body.
     */
    static final class Part {
        String name;
        String fileName;
        byte[] data;

        static java.util.List<Part> parse(byte[] body, String boundary) {
            java.util.List<Part> parts = new java.util.ArrayList<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = attr(headers, "name");
                part.fileName = attr(headers, "filename");
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2;
                part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                parts.add(part);
                pos = next;
            }
            return parts;
        }

        private static String attr(String headers, String key) {
            String marker = "; " + key + "=\"";
            int i = headers.indexOf(marker);
            if (i < 0) {
                return null;
            }
            int from = i + marker.length();
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
