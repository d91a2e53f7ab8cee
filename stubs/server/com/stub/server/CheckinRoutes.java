// Stands in for the server paths of attendance check-in (config, sign in/out, photo sign, sign list,
// offline tokens, feedback, smart reports, check points, reminders, groups, the public account's
// service info) and of the location-collection SDK (scene location, POI collect/query/delete, logs).
package com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Record types (clockInType): 1 in-range sign, 3 Wi-Fi sign, 2 outer sign, 4 outer sign with detail, 5/6 inner/outer
 * photo sign, 7 automatic (smart) sign.
 * <p>
 * Check-in data lives in the collections "attend_config" (one object "current": cfgVersion and
 * signConfig), "attend_signs", "attend_tokens", "attend_points", "attend_feedback",
 * "attend_reports", "attend_reminders", "attend_groups" and "pubacc_server". SDK data: "sdk_pois",
 * "sdk_logs", "sdk_scene".
 */
public class CheckinRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        final StubServer.Store store = server.store();

        // ---------------------------------------------------------------- config
        server.route("attendance/config/validate", request -> {
            JsonObject config = config(store);
            String version = request.param("cfgVersion");
            if (version != null && version.equals(config.get("cfgVersion").getAsString())) {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 1000);
                return StubServer.Reply.json(reply);
            }
            return configReply(config);
        });
        server.route("attendance/config/get", request -> configReply(config(store)));

        // ---------------------------------------------------------------- signs
        server.route("attendance/clockin/signIn", request -> {
            JsonObject body = request.json();
            String photoIds = str(body, "photoIds");
            boolean wifi = str(body, "bssid") != null && !str(body, "bssid").isEmpty();
            int type = photoIds != null && !photoIds.isEmpty() ? 5 : (wifi ? 3 : 1);
            String feature = str(body, "featureTemplateConfigIds");
            return sign(store, body, type, wifi ? str(body, "ssid") : feature, null);
        });
        server.route("attendance/clockin/signOut", request -> {
            JsonObject body = request.json();
            String detail = str(body, "featureDetail");
            int type = detail != null && !detail.isEmpty() ? 4 : 2;
            return sign(store, body, type, str(body, "feature"), detail);
        });
        server.route("attendance/clockin/photoSign", request -> {
            JsonObject body = request.json();
            int type = body.has("signType") && body.get("signType").getAsInt() == 1 ? 5 : 6;
            return sign(store, body, type, str(body, "remark"), null);
        });
        server.route("attendance/clockin/signList", request -> {
            JsonArray signs = new JsonArray();
            long dayStart = dayStart(System.currentTimeMillis());
            for (JsonObject sign : store.all("attend_signs")) {
                if (sign.get("time").getAsLong() >= dayStart) {
                    signs.add(sign);
                }
            }
            JsonArray points = new JsonArray();
            for (JsonObject point : store.all("attend_points")) {
                JsonObject p = new JsonObject();
                p.addProperty("pointId", point.get("id").getAsString());
                p.addProperty("pointIndex", points.size());
                p.addProperty("pointType", "START");
                p.addProperty("pointDesc", str(point, "positionName"));
                p.addProperty("middleTime", str(point, "startWorkEnd"));
                points.add(p);
            }
            JsonObject data = new JsonObject();
            data.add("signs", signs);
            data.add("points", points);
            return StubServer.Reply.ok(data);
        });
        server.route("attendance/clockin/token", request -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("time", System.currentTimeMillis());
            store.put("attend_tokens", token.get("token").getAsString(), token);
            return StubServer.Reply.ok(token);
        });
        server.route("attendance/clockin/bonus", request -> {
            long dayStart = dayStart(System.currentTimeMillis());
            int count = 0;
            for (JsonObject sign : store.all("attend_signs")) {
                if (sign.get("time").getAsLong() >= dayStart) count++;
            }
            JsonObject bonus = new JsonObject();
            bonus.addProperty("title", "签到成功");
            bonus.addProperty("content", "今天已签到 " + count + " 次");
            return StubServer.Reply.ok(bonus);
        });
        server.route("attendance/clockin/delete", request -> {
            String recordId = request.param("recordId");
            JsonObject removed = recordId == null ? null : store.remove("attend_signs", recordId);
            return removed == null ? StubServer.Reply.error(404, "no such record") : StubServer.Reply.ok(recordId);
        });
        server.route("attendance/clockin/feedback", request -> {
            JsonObject body = request.json();
            String id = UUID.randomUUID().toString();
            body.addProperty("id", id);
            store.put("attend_feedback", id, body);
            return StubServer.Reply.ok(body);
        });

        // ---------------------------------------------------------------- smart attendance
        server.route("attendance/smart/report", request -> {
            JsonObject body = request.json();
            String id = UUID.randomUUID().toString();
            body.addProperty("time", System.currentTimeMillis());
            store.put("attend_reports", id, body);
            double lat = body.has("latitude") ? body.get("latitude").getAsDouble() : 0;
            double lng = body.has("longitude") ? body.get("longitude").getAsDouble() : 0;
            JsonObject set = findGpsSet(config(store), lat, lng);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("errorCode", 0);
            if (set != null) {
                long dayStart = dayStart(System.currentTimeMillis());
                int today = 0;
                for (JsonObject sign : store.all("attend_signs")) {
                    if (sign.get("time").getAsLong() >= dayStart) today++;
                }
                JsonObject auto = new JsonObject();
                auto.addProperty("latitude", lat);
                auto.addProperty("longitude", lng);
                sign(store, auto, 7, str(set, "position"), null);
                // The first sign of the day starts work, a later one ends it.
                reply.addProperty("errorCode", today == 0 ? 10004 : 10006);
            }
            return StubServer.Reply.json(reply);
        });

        // ---------------------------------------------------------------- check points
        server.route("attendance/point/save", request -> {
            JsonObject body = request.json();
            String[] main = str(body, "mainPoint") == null ? new String[0] : str(body, "mainPoint").split("\\|", -1);
            String[] times = str(body, "timeOfDay") == null ? new String[0] : str(body, "timeOfDay").split("\\|", -1);
            if (main.length < 6) {
                JsonObject reply = new JsonObject();
                reply.addProperty("success", false);
                reply.addProperty("errorMsg", "mainPoint needs name|address|remark|lng|lat|offset");
                return StubServer.Reply.json(reply);
            }
            String id = UUID.randomUUID().toString();
            JsonObject point = new JsonObject();
            point.addProperty("id", id);
            point.addProperty("positionName", main[0]);
            point.addProperty("address", main[1]);
            point.addProperty("positionNameRemark", main[2]);
            point.addProperty("lng", Double.parseDouble(main[3]));
            point.addProperty("lat", Double.parseDouble(main[4]));
            point.addProperty("offset", (int) Double.parseDouble(main[5]));
            if (times.length == 4) {
                point.addProperty("startWorkBegin", times[0]);
                point.addProperty("startWorkEnd", times[1]);
                point.addProperty("endWorkBegin", times[2]);
                point.addProperty("endWorkEnd", times[3]);
            }
            point.addProperty("clockInSectionTimes", str(body, "clockInSectionTimes"));
            store.put("attend_points", id, point);
            addGpsSet(store, point);
            JsonObject data = new JsonObject();
            data.addProperty("attendanceSetId", id);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });
        server.route("attendance/point/find4edit", request -> {
            String id = request.param("attendanceSetId");
            JsonObject point = id == null ? null : store.get("attend_points", id);
            return point == null ? StubServer.Reply.error(404, "no such point") : StubServer.Reply.ok(point);
        });

        // ---------------------------------------------------------------- reminders
        server.route("attendance/remind/list", request -> StubServer.Reply.ok(array(store.all("attend_reminders"))));
        server.route("attendance/remind/save", request -> {
            JsonObject body = request.json();
            int operate = body.has("operateType") ? body.get("operateType").getAsInt() : 0;
            body.remove("operateType");
            String id = str(body, "id");
            if (operate == 2) {
                JsonObject removed = id == null ? null : store.remove("attend_reminders", id);
                return removed == null ? StubServer.Reply.error(404, "no such reminder") : StubServer.Reply.ok(removed);
            }
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString();
                body.addProperty("id", id);
            }
            store.put("attend_reminders", id, body);
            return StubServer.Reply.ok(body);
        });
        server.route("attendance/remind/default", request -> {
            if (store.all("attend_reminders").isEmpty()) {
                for (String time : new String[]{"08:50", "18:00"}) {
                    JsonObject reminder = new JsonObject();
                    String id = UUID.randomUUID().toString();
                    reminder.addProperty("id", id);
                    reminder.addProperty("remindTime", time);
                    reminder.addProperty("remindWeekDate", 0b111110);
                    reminder.addProperty("smartWorkDay", false);
                    reminder.addProperty("remind", true);
                    store.put("attend_reminders", id, reminder);
                }
            }
            return StubServer.Reply.ok(array(store.all("attend_reminders")));
        });
        server.route("attendance/remind/workdays", request -> {
            // Smart workdays: the Mondays to Fridays of the coming seven days, as midnight timestamps.
            JsonArray days = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dayStart(System.currentTimeMillis()));
            for (int i = 0; i < 7; i++) {
                int day = c.get(Calendar.DAY_OF_WEEK);
                if (day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
                    days.add(c.getTimeInMillis());
                }
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return StubServer.Reply.ok(days);
        });

        // ---------------------------------------------------------------- groups
        server.route("attendance/group/list", request -> StubServer.Reply.ok(array(store.all("attend_groups"))));
        server.route("attendance/group/detail", request -> {
            String id = request.param("groupId");
            JsonObject group = id == null ? null : store.get("attend_groups", id);
            return group == null ? StubServer.Reply.error(404, "no such group") : StubServer.Reply.ok(group);
        });
        server.route("attendance/group/operate", request -> {
            JsonObject body = request.json();
            int operate = body.has("operate") ? body.get("operate").getAsInt() : 0;
            body.remove("operate");
            String id = str(body, "groupId");
            if (operate == 2) {
                JsonObject removed = id == null ? null : store.remove("attend_groups", id);
                return removed == null ? StubServer.Reply.error(404, "no such group") : StubServer.Reply.ok(removed);
            }
            if (id == null) {
                id = UUID.randomUUID().toString();
                body.addProperty("groupId", id);
            }
            store.put("attend_groups", id, body);
            return StubServer.Reply.ok(body);
        });
        server.route("attendance/group/setup", request -> {
            JsonObject body = request.json();
            String id = str(body, "groupId");
            JsonObject group = id == null ? null : store.get("attend_groups", id);
            if (group == null) {
                return StubServer.Reply.error(404, "no such group");
            }
            group.addProperty("setup", str(body, "setup"));
            return StubServer.Reply.ok(group);
        });

        // ---------------------------------------------------------------- public account service
        server.route("openaccess/pubacc/openServerInfo", request -> {
            String pubId = request.param("pubId");
            JsonObject info = pubId == null ? null : store.get("pubacc_server", pubId);
            if (info == null) {
                info = new JsonObject();
                info.addProperty("fConfig", false);
            }
            return StubServer.Reply.ok(info);
        });

        // ---------------------------------------------------------------- location-collection SDK
        server.route("v3/scene/sdk-short", request -> {
            JsonObject body = request.json();
            store.put("sdk_scene", UUID.randomUUID().toString(), body);
            JsonObject reply = new JsonObject();
            JsonObject gps = body.has("g") ? body.getAsJsonObject("g") : null;
            if (gps == null) {
                reply.addProperty("retCode", 300002);
                reply.addProperty("msg", "no location signal");
                return StubServer.Reply.json(reply);
            }
            JsonObject data = new JsonObject();
            data.addProperty("latitude", gps.get("la").getAsDouble());
            data.addProperty("longitude", gps.get("lo").getAsDouble());
            data.addProperty("accuracy", gps.has("a") ? gps.get("a").getAsDouble() : 0);
            data.addProperty("timestamp", System.currentTimeMillis());
            data.addProperty("locationMethod", 1);
            data.addProperty("coordinateSystem", "WGS84");
            if (body.has("pt")) data.add("passthrough", body.get("pt"));
            reply.addProperty("retCode", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });
        server.route("v3/elbs/poi/collect", request -> {
            JsonObject body = request.json();
            String poiId = UUID.randomUUID().toString();
            JsonObject poi = body.has("poi") ? body.getAsJsonObject("poi") : new JsonObject();
            poi.addProperty("poiId", poiId);
            poi.addProperty("groupId", str(body, "gi"));
            JsonObject gps = body.has("g") ? body.getAsJsonObject("g") : null;
            JsonObject point = new JsonObject();
            point.addProperty("cc", UUID.randomUUID().toString().substring(0, 8));
            point.addProperty("t", System.currentTimeMillis());
            point.addProperty("la", gps == null ? 0 : gps.get("la").getAsDouble());
            point.addProperty("lo", gps == null ? 0 : gps.get("lo").getAsDouble());
            JsonArray points = new JsonArray();
            points.add(point);
            poi.add("cl", points);
            store.put("sdk_pois", poiId, poi);
            JsonObject data = new JsonObject();
            data.addProperty("t", System.currentTimeMillis());
            data.addProperty("pi", poiId);
            data.add("cl", points);
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });
        server.route("v3/elbs/poi/query", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject poi : store.all("sdk_pois")) {
                JsonObject item = new JsonObject();
                item.addProperty("pi", str(poi, "poiId"));
                item.addProperty("pn", str(poi, "name"));
                item.addProperty("ad", str(poi, "address"));
                item.addProperty("c", str(poi, "city"));
                item.add("cl", poi.get("cl"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("t", System.currentTimeMillis());
            data.addProperty("al", list.size());
            data.add("data", list);
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });
        server.route("v3/elbs/poi/delete", request -> {
            String poiId = request.param("poiId");
            JsonObject removed = poiId == null ? null : store.remove("sdk_pois", poiId);
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", removed == null ? 300003 : 0);
            reply.addProperty("msg", removed == null ? "no such poi" : "ok");
            JsonObject data = new JsonObject();
            data.addProperty("t", System.currentTimeMillis());
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });
        server.route("v3/elbs/log/collect", request -> {
            JsonObject log = new JsonObject();
            log.addProperty("authorization", request.header("Authorization"));
            log.addProperty("body", request.text());
            store.put("sdk_logs", UUID.randomUUID().toString(), log);
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", 0);
            return StubServer.Reply.json(reply);
        });
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The team's sign config; the first call creates version "1" with no check points.
     */
    private static JsonObject config(StubServer.Store store) {
        JsonObject config = store.get("attend_config", "current");
        if (config == null) {
            config = JsonParser.parseString("{\"cfgVersion\":\"1\",\"signConfig\":{\"configId\":\"cfg-1\","
                    + "\"composite\":false,\"classicVersion\":false,\"needPhotoInner\":false,\"openExtraPicture\":false,"
                    + "\"noGroup\":false,\"crmVip\":false,\"extraRange\":0,\"signInInterval\":0,"
                    + "\"wifiAttendanceSets\":[],\"gpsAttendanceSets\":[],\"attAidPositions\":[]}}").getAsJsonObject();
            store.put("attend_config", "current", config);
        }
        return config;
    }

    private static StubServer.Reply configReply(JsonObject config) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", config);
        return StubServer.Reply.json(reply);
    }

    /**
     * A saved check point becomes a GPS set of the config, and the config version goes up.
     */
    private static void addGpsSet(StubServer.Store store, JsonObject point) {
        JsonObject config = config(store);
        JsonObject signConfig = config.getAsJsonObject("signConfig");
        JsonObject set = new JsonObject();
        set.addProperty("positionId", point.get("id").getAsString());
        set.addProperty("position", str(point, "positionName"));
        set.add("lat", point.get("lat"));
        set.add("lng", point.get("lng"));
        set.add("offset", point.get("offset"));
        signConfig.getAsJsonArray("gpsAttendanceSets").add(set);
        config.addProperty("cfgVersion", String.valueOf(Integer.parseInt(config.get("cfgVersion").getAsString()) + 1));
    }

    private static JsonObject findGpsSet(JsonObject config, double lat, double lng) {
        for (JsonElement e : config.getAsJsonObject("signConfig").getAsJsonArray("gpsAttendanceSets")) {
            JsonObject set = e.getAsJsonObject();
            double dLat = Math.toRadians(set.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(set.get("lng").getAsDouble() - lng);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(set.get("lat").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            double meters = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            if (meters <= set.get("offset").getAsDouble()) {
                return set;
            }
        }
        return null;
    }

    /**
     * Stores a sign record and answers it in the sign reply shape. A token (offline sign) gives
     * the token's time; an unknown token is refused with 1006. A removeRecordId replaces that record.
     */
    private static StubServer.Reply sign(StubServer.Store store, JsonObject body, int clockInType, String feature,
                                         String featureDetail) {
        long time = System.currentTimeMillis();
        String token = str(body, "token");
        if (token != null && !token.isEmpty()) {
            JsonObject issued = store.remove("attend_tokens", token);
            if (issued == null) {
                return StubServer.Reply.error(1006, "unknown clock token");
            }
            time = issued.get("time").getAsLong();
        }
        String removeId = str(body, "removeRecordId");
        if (removeId != null && !removeId.isEmpty()) {
            store.remove("attend_signs", removeId);
        }
        JsonObject record = new JsonObject();
        String recordId = UUID.randomUUID().toString();
        record.addProperty("recordId", recordId);
        record.addProperty("removeRecordId", removeId);
        record.addProperty("time", time);
        record.addProperty("clockInType", clockInType);
        record.addProperty("feature", feature);
        record.addProperty("featureDetail", featureDetail);
        record.addProperty("photoIds", str(body, "photoIds"));
        record.addProperty("pointId", str(body, "positionId"));
        record.addProperty("pointIndex", 0);
        record.addProperty("pointType", "START");
        if (body.has("latitude")) record.add("latitude", body.get("latitude"));
        if (body.has("longitude")) record.add("longitude", body.get("longitude"));
        store.put("attend_signs", recordId, record);
        return StubServer.Reply.ok(record);
    }
}
