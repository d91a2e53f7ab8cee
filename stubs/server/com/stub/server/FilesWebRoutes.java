// Stands in for the app's back-end paths of the file manager, light app (web) and portal area: light
// app infos and entry urls, customer-service setups, page error reports, app tickets, the
// navigation org name, photo code scans and the portal order. It keeps what it is sent in the shared
// store and answers from it, in the envelope the app's network layer reads. Files (upload and
// docrest/file/downloadfile/<id>) are served by CoreRoutes.
package com.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Collections used: "apps" (light app infos by appId, as PortalModel JSON), "cspub" (service setups
 * by appId), "lightappErrors", "tickets" (by ticket), "settings" ("navOrgName"), "cloudDisk" (by
 * user/fileId), "portalOrders" (by eid).
 */
public class FilesWebRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        final StubServer.Store store = server.store();

        // A light app as the app center publishes it: JSON body (PortalModel fields) or form
        // fields appId, appName, webURL.
        server.route("appcenter/rest/app/publish", request -> {
            JsonObject app = bodyOrParams(request, "appId", "appName", "webURL");
            String appId = app.has("appId") ? app.get("appId").getAsString() : null;
            if (appId == null || appId.isEmpty()) {
                return StubServer.Reply.error(1, "appId is empty");
            }
            store.put("apps", appId, app);
            return StubServer.Reply.ok(app);
        });
        server.route("appcenter/rest/app/getAppInfo", request -> {
            JsonObject app = store.get("apps", request.param("appId"));
            return app == null ? StubServer.Reply.error(1, "no app " + request.param("appId")) : StubServer.Reply.ok(app);
        });
        // The entry url of a light app, with the page's url parameters appended.
        server.route("appcenter/rest/lightapp/getUrl", request -> {
            JsonObject app = store.get("apps", request.param("appid"));
            if (app == null || !app.has("webURL")) {
                return StubServer.Reply.error(1, "no app " + request.param("appid"));
            }
            String url = app.get("webURL").getAsString();
            String urlParam = request.param("urlParam");
            if (urlParam != null && !urlParam.isEmpty()) {
                url = url + (url.contains("?") ? "&" : "?") + urlParam;
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            data.addProperty("appId", request.param("appid"));
            for (String color : new String[]{"titleBgColor", "titlePbColor"}) {
                if (app.has(color)) {
                    data.add(color, app.get(color));
                }
            }
            return StubServer.Reply.ok(data);
        });

        server.route("appcenter/rest/cspub/publish", request -> {
            JsonObject config = bodyOrParams(request, "appId", "fConfig", "fUseService", "fEventData");
            store.put("cspub", config.get("appId").getAsString(), config);
            return StubServer.Reply.ok(config);
        });
        server.route("appcenter/rest/cspub/config", request -> {
            JsonObject config = store.get("cspub", request.param("appId"));
            if (config == null) {
                config = new JsonObject();
                config.addProperty("fConfig", false);
            }
            return StubServer.Reply.ok(config);
        });

        server.route("appcenter/rest/lightapp/reportError", request -> {
            JsonObject report = bodyOrParams(request, "errorCode", "appId", "openId", "url");
            String id = UUID.randomUUID().toString();
            store.put("lightappErrors", id, report);
            return StubServer.Reply.ok(id);
        });

        // A one-time ticket for the user asking (openToken header) and the app.
        server.route("openauth2/api/appAuth2", request -> {
            String ticket = UUID.randomUUID().toString().replace("-", "");
            JsonObject record = new JsonObject();
            record.addProperty("ticket", ticket);
            record.addProperty("appid", request.param("appid"));
            record.addProperty("user", request.header("openToken"));
            store.put("tickets", ticket, record);
            return StubServer.Reply.ok(record);
        });

        server.route("openaccess/rest/org/setNavOrgName", request -> {
            String name = request.param("name");
            if (name == null || name.trim().isEmpty()) {
                return StubServer.Reply.error(14301, "name is empty");
            }
            JsonObject setting = new JsonObject();
            setting.addProperty("navOrgName", name.trim());
            store.put("settings", "navOrgName", setting);
            return StubServer.Reply.ok(setting);
        });

        // The text of the code in the photo sent as the body.
        server.route("qrcode/rest/scanImage", request -> {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(request.body));
            if (image == null) {
                return StubServer.Reply.error(1, "not an image");
            }
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            try {
                return StubServer.Reply.ok(new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText());
            } catch (NotFoundException e) {
                return StubServer.Reply.error(1, "no code found");
            }
        });

        // A file of the file server kept in the user's (openToken) cloud disk.
        server.route("docrest/file/savetomydisk", request -> {
            String fileId = request.param("fileId");
            if (fileId == null || store.getFile(fileId) == null) {
                return StubServer.Reply.error(1, "no file " + fileId);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("fileId", fileId);
            entry.addProperty("fileName", request.param("fileName"));
            entry.addProperty("owner", request.header("openToken"));
            store.put("cloudDisk", request.header("openToken") + "/" + fileId, entry);
            return StubServer.Reply.ok(entry);
        });

        // The portal order of an enterprise: saved as sent (JSON body), read by eid.
        server.route("cloudportal/portalOrderRest/saveByEid", request -> {
            JsonObject order = request.json();
            store.put("portalOrders", request.param("eid"), order);
            return StubServer.Reply.ok(order);
        });
        server.route("cloudportal/portalOrderRest/getPortalOrderInfoByEid", request -> {
            JsonObject order = store.get("portalOrders", request.param("eid"));
            return order == null ? StubServer.Reply.error(1, "no portal order") : StubServer.Reply.ok(order);
        });
    }

    /**
     * The JSON body when there is one, else the named form fields.
     */
    private static JsonObject bodyOrParams(StubServer.Request request, String... names) {
        String text = request.text().trim();
        if (text.startsWith("{")) {
            JsonElement json = JsonParser.parseString(text);
            return json.getAsJsonObject();
        }
        JsonObject object = new JsonObject();
        for (String name : names) {
            if (request.param(name) != null) {
                object.addProperty(name, request.param(name));
            }
        }
        return object;
    }
}
