// Stands in for the app's back-end paths of the screens brought in last (the cloud-drive folder
// picker, the private-deployment check's contacts feed): it answers from what the shared store keeps.
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Collections used: "clouddisk" (the files of the cloud drive by fileId, shared with CoreRoutes'
 * saveToCloudDisk; a file's "parentId" names its folder, none for the top folder "0"), "persons"
 * (shared with the other areas).
 */
public class OutsRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        final StubServer.Store store = server.store();

        // The files of one folder (JSON body parentId).
        server.route("docrest/doc/user/myDocs", request -> {
            String parentId = request.param("parentId");
            String folder = parentId == null || parentId.isEmpty() ? "0" : parentId;
            JsonArray files = new JsonArray();
            for (JsonObject file : store.all("clouddisk")) {
                String fileParent = file.has("parentId") ? file.get("parentId").getAsString() : "0";
                if (folder.equals(fileParent)) {
                    files.add(file);
                }
            }
            return StubServer.Reply.ok(files);
        });

        // The contacts feed of the open access: line-based text, first a line with the number of
        // persons, then one person (JSON) a line. The body carries the open token.
        server.route("openaccess/contacts/getChangedAddress", request -> {
            List<JsonObject> persons = store.all("persons");
            JsonObject total = new JsonObject();
            total.addProperty("count", persons.size());
            StringBuilder text = new StringBuilder(total.toString());
            for (JsonObject person : persons) {
                text.append('\n').append(person);
            }
            return StubServer.Reply.bytes("text/plain; charset=utf-8",
                    text.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
