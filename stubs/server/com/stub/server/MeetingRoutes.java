// Stands in for the meeting part of the app's back-end server (see StubServer).
package com.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * The meeting server's paths under /openapi/client/v1/livestream/api/: the voice meeting (voice/*) and
 * its PPT sharing (voice/ppt/*), the allowance check (user/checkAllowance), the new video meeting
 * (newroom/*) and the old video meeting (videoCf/*). It keeps the rooms and their members it is told
 * about and answers from them, in the app's envelope {"success":..,"data":..} /
 * {"success":false,"errorCode":..,"error":..}.
 */
public class MeetingRoutes implements StubServer.Routes {

    public static final String PREFIX = "openapi/client/v1/livestream/api/";

    private static final Gson GSON = new Gson();

    /** Whom a request comes from when a test says so; else its "openToken" header's owner in the "tokens" data. */
    private static Function<String, String> userOfToken;

    private StubServer.Store store;

    private final Map<String, VoiceRoom> voiceRooms = new LinkedHashMap<>();
    private final Map<String, NewRoom> newRooms = new LinkedHashMap<>();
    private final Map<String, VideoRoom> videoRooms = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> reservations = new LinkedHashMap<>();

    /**
     * Makes requests come from the user the resolver names (null: from the token's owner again).
     */
    public static void setUserResolver(Function<String, String> resolver) {
        userOfToken = resolver;
    }

    /**
     * Lets the user create meetings of the type (what the team bought); without it the check refuses.
     */
    public static void grantAllowance(StubServer server, String user, int meetingType) {
        server.store().put("allowances", user + "/" + meetingType, new JsonObject());
    }

    /** Thrown to answer with success=false. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.routePrefix(PREFIX, request -> {
            String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
            String token = request.header("openToken");
            JsonObject owner = token == null ? null : store.get("tokens", token);
            String user = token == null ? "" : userOfToken != null ? userOfToken.apply(token)
                    : owner == null ? "" : owner.get("userId").getAsString();
            try {
                Object data;
                synchronized (this) {
                    data = route(path.substring(PREFIX.length()), request.json(), user);
                }
                return StubServer.Reply.ok(data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
            } catch (Failure f) {
                return StubServer.Reply.error(f.code, f.getMessage());
            }
        });
    }

    Object route(String path, JsonObject body, String user) {
        if (path.equals("user/checkAllowance")) {
            Map<String, Object> allowance = new LinkedHashMap<>();
            boolean granted = store.get("allowances", user + "/" + str(body, "meetingType")) != null;
            allowance.put("allowance", granted);
            allowance.put("message", granted ? "" : "Your team has not bought this meeting type");
            return allowance;
        }
        if (path.startsWith("voice/ppt/")) {
            return ppt(path.substring("voice/ppt/".length()), body, user);
        }
        if (path.startsWith("voice/")) {
            return voice(path.substring("voice/".length()), body, user);
        }
        if (path.startsWith("newroom/")) {
            return newRoom(path.substring("newroom/".length()), body, user);
        }
        if (path.equals("reservation/get")) {
            Map<String, Object> reservation = reservations.get(str(body, "reservationId"));
            if (reservation == null) {
                throw new Failure(404, "no such reservation");
            }
            return reservation;
        }
        if (path.equals("reservation/create")) {
            Map<String, Object> reservation = new LinkedHashMap<>();
            String id = UUID.randomUUID().toString().replace("-", "");
            reservation.put("reservationId", id);
            reservation.put("title", str(body, "title"));
            reservation.put("startTime", body.has("startTime") ? body.get("startTime").getAsLong() : System.currentTimeMillis());
            reservation.put("status", 0);
            reservation.put("creator", user);
            reservations.put(id, reservation);
            return reservation;
        }
        if (path.startsWith("videoCf/")) {
            return video(path.substring("videoCf/".length()), body, user);
        }
        throw new Failure(404, "no such path: " + path);
    }

    // ---------------------------------------------------------------- voice meeting

    private static class Ppt {
        String pendingFileId;
        String shareFileId;
        String shareUserId;
        List<String> pageList = new ArrayList<>();
        int currentPageIndex;
        long updateTime;
    }

    private static class VoiceRoom {
        String channelId;
        String title;
        String groupId;
        String callCreator;
        int status = 1;
        long createTime;
        long endTime;
        final Set<String> participantIds = new LinkedHashSet<>();
        final Set<String> joined = new LinkedHashSet<>();
        final Map<String, String> tokens = new LinkedHashMap<>();
        final List<String> reminds = new ArrayList<>();
        Ppt ppt;
    }

    private VoiceRoom voiceRoom(JsonObject body) {
        VoiceRoom room = voiceRooms.get(str(body, "channelId"));
        if (room == null) {
            throw new Failure(404, "no such meeting");
        }
        return room;
    }

    /** The meeting as the given user sees it, with the signalling login issued to them. */
    private Map<String, Object> voiceView(VoiceRoom room, String user) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("channelId", room.channelId);
        view.put("title", room.title);
        view.put("groupId", room.groupId);
        view.put("callCreator", room.callCreator);
        view.put("status", room.status);
        view.put("callType", room.participantIds.size() <= 2 ? 1 : 2);
        view.put("createTime", room.createTime);
        view.put("duration", (room.status == 1 ? System.currentTimeMillis() : room.endTime) - room.createTime);
        view.put("participantIds", new ArrayList<>(room.participantIds));
        String token = room.tokens.get(user);
        if (token == null) {
            token = UUID.randomUUID().toString();
            room.tokens.put(user, token);
        }
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("appId", "stub-" + room.channelId);
        account.put("account", user);
        account.put("token", token);
        view.put("providerAccountAttrs", account);
        return view;
    }

    private Object voice(String action, JsonObject body, String user) {
        switch (action) {
            case "create": {
                VoiceRoom room = new VoiceRoom();
                room.channelId = UUID.randomUUID().toString().replace("-", "");
                room.title = str(body, "title");
                room.groupId = str(body, "groupId");
                room.callCreator = user;
                room.createTime = System.currentTimeMillis();
                room.participantIds.add(user);
                room.participantIds.addAll(strings(body, "userIds"));
                room.joined.add(user);
                voiceRooms.put(room.channelId, room);
                return voiceView(room, user);
            }
            case "join": {
                VoiceRoom room = voiceRoom(body);
                if (room.status == 1) {
                    room.participantIds.add(user);
                    room.joined.add(user);
                }
                return voiceView(room, user);
            }
            case "get":
            case "heartbeat":
                return voiceView(voiceRoom(body), user);
            case "list": {
                List<Object> list = new ArrayList<>();
                for (VoiceRoom room : voiceRooms.values()) {
                    if (room.status == 1 && room.participantIds.contains(user)) {
                        list.add(voiceView(room, user));
                    }
                }
                return list;
            }
            case "quit":
                voiceRoom(body).joined.remove(user);
                return null;
            case "close": {
                VoiceRoom room = voiceRoom(body);
                if (room.status == 1) {
                    room.status = 0;
                    room.endTime = System.currentTimeMillis();
                    room.joined.clear();
                }
                return new LinkedHashMap<String, Object>();
            }
            case "invite":
                voiceRoom(body).participantIds.addAll(strings(body, "userIds"));
                return null;
            case "notify":
            case "phoneNotify": {
                VoiceRoom room = voiceRoom(body);
                for (String id : room.participantIds) {
                    if (!room.joined.contains(id)) {
                        room.reminds.add(action + ":" + id);
                    }
                }
                return null;
            }
            default:
                throw new Failure(404, "no such path: voice/" + action);
        }
    }

    private Object ppt(String action, JsonObject body, String user) {
        VoiceRoom room = voiceRoom(body);
        switch (action) {
            case "submit":
                if (room.ppt == null) {
                    room.ppt = new Ppt();
                }
                room.ppt.pendingFileId = str(body, "fileId");
                return null;
            case "cancel":
                if (room.ppt != null && room.ppt.shareFileId == null) {
                    room.ppt = null;
                }
                return null;
            case "start": {
                String fileId = str(body, "fileId");
                if (room.ppt != null && room.ppt.shareFileId != null && !room.ppt.shareUserId.equals(user)) {
                    throw new Failure(601, "someone else is sharing");
                }
                Ppt ppt = room.ppt == null ? new Ppt() : room.ppt;
                ppt.shareFileId = fileId;
                ppt.shareUserId = user;
                ppt.pendingFileId = null;
                ppt.pageList = new ArrayList<>();
                // The file converts to three pages, served by the file routes under its id.
                for (int page = 1; page <= 3; page++) {
                    ppt.pageList.add("/stub/files/" + fileId + "/pages/" + page);
                }
                ppt.currentPageIndex = 0;
                ppt.updateTime = System.currentTimeMillis();
                room.ppt = ppt;
                return pptView(ppt);
            }
            case "info":
                if (room.ppt == null || room.ppt.shareFileId == null) {
                    throw new Failure(404, "nothing is shared");
                }
                return pptView(room.ppt);
            case "updatePage":
                if (room.ppt == null || room.ppt.shareFileId == null) {
                    throw new Failure(600, "the share has ended");
                }
                room.ppt.currentPageIndex = body.has("currentPageIndex") ? body.get("currentPageIndex").getAsInt() : 0;
                room.ppt.updateTime = System.currentTimeMillis();
                return null;
            case "end":
                if (room.ppt == null || room.ppt.shareFileId == null) {
                    throw new Failure(600, "the share has ended");
                }
                room.ppt = null;
                return null;
            default:
                throw new Failure(404, "no such path: voice/ppt/" + action);
        }
    }

    private static Map<String, Object> pptView(Ppt ppt) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("shareFileId", ppt.shareFileId);
        view.put("shareUserId", ppt.shareUserId);
        view.put("pageList", ppt.pageList);
        view.put("currentPageIndex", ppt.currentPageIndex);
        view.put("updateTime", ppt.updateTime);
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("width", 1280);
        img.put("height", 720);
        view.put("imgInfo", img);
        return view;
    }

    // ---------------------------------------------------------------- new video meeting

    private static class NewMember {
        String userId;
        String uid;
        int mikeStatus = 1;
        int cameraStatus = 1;
        boolean joined;
        boolean onMike = true;
        long updateTime;
    }

    private static class NewRoom {
        String id;
        String title;
        String creatorUserId;
        String hostUserId;
        int status = 1;
        long createTime;
        long endTime;
        boolean muteAll;
        String shareScreenUserId;
        String fileBizId;
        String fileUserId;
        int fileIndex;
        final Map<String, NewMember> members = new LinkedHashMap<>();
        int nextUid = 1;
    }

    private NewRoom newRoomOf(JsonObject body) {
        NewRoom room = newRooms.get(str(body, "roomId"));
        if (room == null) {
            throw new Failure(404, "no such room");
        }
        return room;
    }

    private NewMember member(NewRoom room, String userId) {
        NewMember member = room.members.get(userId);
        if (member == null) {
            member = new NewMember();
            member.userId = userId;
            member.uid = String.valueOf(room.nextUid++);
            room.members.put(userId, member);
        }
        return member;
    }

    /** The answer of preEstablish and preJoin: the room and the RTC login for the caller. */
    private Map<String, Object> meetingView(NewRoom room, String user) {
        Map<String, Object> view = roomView(room);
        NewMember me = member(room, user);
        Map<String, Object> sdk = new LinkedHashMap<>();
        sdk.put("providerType", 1);
        sdk.put("appId", "stub-" + room.id);
        sdk.put("token", UUID.randomUUID().toString());
        sdk.put("providerRoomId", room.id);
        sdk.put("rate", 5000);
        view.put("sdk", sdk);
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("uid", me.uid);
        userInfo.put("userId", user);
        view.put("userInfo", userInfo);
        view.put("meetingType", 1);
        view.put("roomId", room.id);
        view.put("hostUserId", room.hostUserId);
        view.put("createTime", room.createTime);
        view.put("host", user.equals(room.hostUserId));
        return view;
    }

    private Map<String, Object> roomView(NewRoom room) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", room.id);
        view.put("title", room.title);
        view.put("creatorUserId", room.creatorUserId);
        view.put("status", room.status);
        int joined = 0;
        for (NewMember m : room.members.values()) {
            if (m.joined) {
                joined++;
            }
        }
        view.put("userCount", joined);
        view.put("duration", (room.status == 1 ? System.currentTimeMillis() : room.endTime) - room.createTime);
        return view;
    }

    private static Map<String, Object> memberView(NewMember m) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("userId", m.userId);
        view.put("uid", m.uid);
        view.put("mikeStatus", m.mikeStatus);
        view.put("cameraStatus", m.cameraStatus);
        view.put("joined", m.joined);
        view.put("onMike", m.onMike);
        view.put("updateTime", m.updateTime);
        return view;
    }

    private Map<String, Object> memberList(NewRoom room, Function<NewMember, Boolean> which) {
        List<Object> list = new ArrayList<>();
        for (NewMember m : room.members.values()) {
            if (which.apply(m)) {
                list.add(memberView(m));
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("lastId", null);
        page.put("total", list.size());
        return page;
    }

    private void requireHost(NewRoom room, String user) {
        if (!user.equals(room.hostUserId)) {
            throw new Failure(403, "only the host may do this");
        }
    }

    private Object newRoom(String action, JsonObject body, String user) {
        switch (action) {
            case "preEstablish": {
                NewRoom room = new NewRoom();
                room.id = UUID.randomUUID().toString().replace("-", "");
                room.creatorUserId = user;
                room.hostUserId = user;
                room.createTime = System.currentTimeMillis();
                room.title = str(body, "title");
                member(room, user);
                for (String id : strings(body, "inviteeIds")) {
                    member(room, id);
                }
                newRooms.put(room.id, room);
                return meetingView(room, user);
            }
            case "preJoin": {
                NewRoom room = newRoomOf(body);
                if (room.status != 1) {
                    throw new Failure(410, "the meeting has ended");
                }
                return meetingView(room, user);
            }
            case "establish":
            case "join":
            case "reJoin": {
                NewRoom room = newRooms.get(str(body, "extId") != null ? str(body, "extId") : str(body, "roomId"));
                if (room == null) {
                    throw new Failure(404, "no such room");
                }
                NewMember me = member(room, user);
                me.joined = true;
                if (body.has("mikeStatus")) {
                    me.mikeStatus = body.get("mikeStatus").getAsInt();
                }
                if (body.has("cameraStatus")) {
                    me.cameraStatus = body.get("cameraStatus").getAsInt();
                }
                me.updateTime = System.currentTimeMillis();
                if (action.equals("establish")) {
                    return null;
                }
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("meetingState", stateView(room));
                view.put("conMikeError", false);
                return view;
            }
            case "roomStatus": {
                NewRoom room = newRoomOf(body);
                Map<String, Object> view = roomView(room);
                view.put("meetingState", stateView(room));
                return view;
            }
            case "rooms": {
                List<Object> list = new ArrayList<>();
                for (NewRoom room : newRooms.values()) {
                    if (room.status == 1 && room.members.containsKey(user)) {
                        list.add(roomView(room));
                    }
                }
                return list;
            }
            case "invite":
            case "reInvite": {
                NewRoom room = newRoomOf(body);
                for (String id : strings(body, "inviteeIds")) {
                    member(room, id);
                }
                for (String id : strings(body, "userIds")) {
                    member(room, id);
                }
                if (!action.equals("reInvite")) {
                    return null;
                }
                // The re-invite answer names the invited users by id.
                List<Object> ids = new ArrayList<>();
                for (NewMember m : room.members.values()) {
                    if (!m.joined) {
                        ids.add(m.userId);
                    }
                }
                return Collections.singletonMap("list", ids);
            }
            case "destroy": {
                NewRoom room = newRoomOf(body);
                requireHost(room, user);
                room.status = 0;
                room.endTime = System.currentTimeMillis();
                for (NewMember m : room.members.values()) {
                    m.joined = false;
                }
                return null;
            }
            case "quit": {
                NewRoom room = newRoomOf(body);
                member(room, user).joined = false;
                String newHost = str(body, "newHostId");
                if (user.equals(room.hostUserId) && newHost != null) {
                    room.hostUserId = newHost;
                }
                return null;
            }
            case "preConMike":
                newRoomOf(body);
                return null;
            case "conMike":
            case "updateDevice": {
                NewRoom room = newRoomOf(body);
                NewMember me = member(room, user);
                if (body.has("mikeStatus")) {
                    me.mikeStatus = body.get("mikeStatus").getAsInt();
                }
                if (body.has("cameraStatus")) {
                    me.cameraStatus = body.get("cameraStatus").getAsInt();
                }
                if (body.has("state") && body.get("state").isJsonObject()) {
                    JsonObject state = body.getAsJsonObject("state");
                    me.cameraStatus = state.has("cameraStatus") ? state.get("cameraStatus").getAsInt() : me.cameraStatus;
                    me.mikeStatus = state.has("mikeStatus") ? state.get("mikeStatus").getAsInt() : me.mikeStatus;
                }
                me.updateTime = System.currentTimeMillis();
                return null;
            }
            case "mute": {
                NewRoom room = newRoomOf(body);
                requireHost(room, user);
                List<String> actions = strings(body, "actions");
                boolean all = body.has("all") && body.get("all").getAsBoolean();
                List<String> targets = all ? new ArrayList<>(room.members.keySet()) : strings(body, "userIds");
                for (String id : targets) {
                    if (id.equals(room.hostUserId)) {
                        continue;
                    }
                    NewMember m = member(room, id);
                    // a listed device goes to the status the body gives (an unmute), else off
                    if (actions.contains("1")) {
                        m.cameraStatus = body.has("cameraStatus") ? body.get("cameraStatus").getAsInt() : 0;
                    }
                    if (actions.contains("2")) {
                        m.mikeStatus = body.has("mikeStatus") ? body.get("mikeStatus").getAsInt() : 0;
                    }
                }
                room.muteAll = all;
                return null;
            }
            case "kick": {
                NewRoom room = newRoomOf(body);
                requireHost(room, user);
                for (String id : strings(body, "userIds")) {
                    room.members.remove(id);
                }
                return null;
            }
            case "giveHost": {
                NewRoom room = newRoomOf(body);
                requireHost(room, user);
                room.hostUserId = str(body, "userId");
                return null;
            }
            case "allUsers":
                return memberList(newRoomOf(body), m -> true);
            case "joinUsers":
                return memberList(newRoomOf(body), m -> m.joined);
            case "unjoinUsers":
                return memberList(newRoomOf(body), m -> !m.joined);
            case "mikeUsersStatus":
                return memberList(newRoomOf(body), m -> m.joined && m.onMike);
            case "heartbeat": {
                NewRoom room = newRoomOf(body);
                member(room, user).updateTime = System.currentTimeMillis();
                return stateView(room);
            }
            case "targets": {
                NewRoom room = newRoomOf(body);
                Map<String, Object> target = new LinkedHashMap<>();
                List<String> waiting = new ArrayList<>();
                for (NewMember m : room.members.values()) {
                    if (!m.joined) {
                        waiting.add(m.userId);
                    }
                }
                target.put("userIds", waiting);
                return target;
            }
            case "shareScreen": {
                // sent by the desktop client that starts sharing its screen
                NewRoom room = newRoomOf(body);
                room.shareScreenUserId = user;
                return null;
            }
            case "quitShareScreen": {
                NewRoom room = newRoomOf(body);
                if (user.equals(room.shareScreenUserId) || user.equals(room.hostUserId)) {
                    room.shareScreenUserId = null;
                }
                return null;
            }
            case "uploadShareFile":
            case "shareFile": {
                NewRoom room = newRoomOf(body);
                room.fileBizId = str(body, "fileBizId") != null ? str(body, "fileBizId") : str(body, "fileId");
                room.fileUserId = user;
                room.fileIndex = 0;
                return action.equals("shareFile") ? null : fileView(room);
            }
            case "flipPage": {
                NewRoom room = newRoomOf(body);
                if (room.fileBizId == null || !room.fileBizId.equals(str(body, "fileBizId"))) {
                    throw new Failure(404, "the file is not shared");
                }
                room.fileIndex = body.has("index") ? body.get("index").getAsInt() : 0;
                return null;
            }
            case "getShareFile": {
                NewRoom room = newRoomOf(body);
                if (room.fileBizId == null) {
                    throw new Failure(404, "no file is shared");
                }
                return fileView(room);
            }
            case "getShareFiles": {
                NewRoom room = newRoomOf(body);
                Map<String, Object> page = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                if (room.fileBizId != null) {
                    list.add(fileView(room));
                }
                page.put("list", list);
                return page;
            }
            case "removeShareFile":
            case "quitShareFile": {
                NewRoom room = newRoomOf(body);
                room.fileBizId = null;
                room.fileUserId = null;
                return null;
            }
            default:
                throw new Failure(404, "no such path: newroom/" + action);
        }
    }

    private Map<String, Object> stateView(NewRoom room) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("end", room.status != 1);
        state.put("hostId", room.hostUserId);
        state.put("shareScreenUserId", room.shareScreenUserId);
        state.put("shareScreenUid", room.shareScreenUserId == null ? null : member(room, room.shareScreenUserId).uid);
        state.put("shareFileUserId", room.fileUserId);
        state.put("fileBizId", room.fileBizId);
        state.put("index", room.fileIndex);
        int onMike = 0;
        int joined = 0;
        for (NewMember m : room.members.values()) {
            if (m.joined) {
                joined++;
                if (m.onMike) {
                    onMike++;
                }
            }
        }
        state.put("mikeCount", onMike);
        state.put("total", joined);
        return state;
    }

    private static Map<String, Object> fileView(NewRoom room) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", room.fileBizId);
        view.put("fileBizId", room.fileBizId);
        view.put("userId", room.fileUserId);
        view.put("shareUserId", room.fileUserId);
        view.put("index", room.fileIndex);
        // the file routes keep the converted pages of a file under its id
        view.put("status", 2);
        List<String> pages = new ArrayList<>();
        pages.add("/stub/files/" + room.fileBizId + "/pages/1");
        view.put("urlList", pages);
        return view;
    }

    // ---------------------------------------------------------------- old video meeting

    private static final int MAX_VIDEO_COUNT = 9;

    private static class VideoRoom {
        String yzjRoomId;
        String creator;
        int status = 1;
        int type;
        boolean needConfirm;
        long createTime;
        final Set<String> invited = new LinkedHashSet<>();
        final Set<String> joined = new LinkedHashSet<>();
    }

    private Map<String, Object> videoView(VideoRoom room, String user) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("yzjRoomId", room.yzjRoomId);
        view.put("creator", room.creator);
        view.put("status", room.status);
        view.put("type", room.type);
        view.put("createTime", room.createTime);
        view.put("invitedIds", new ArrayList<>(room.invited));
        view.put("joinedIds", new ArrayList<>(room.joined));
        view.put("channelName", room.yzjRoomId);
        view.put("userId", user);
        view.put("maxVideoCount", MAX_VIDEO_COUNT);
        return view;
    }

    private Object video(String action, JsonObject body, String user) {
        if (action.equals("establish") || action.equals("establishWithParams")) {
            for (VideoRoom room : videoRooms.values()) {
                if (room.status == 1 && room.joined.contains(user)) {
                    throw new Failure(409, "already in a video meeting");
                }
            }
            VideoRoom room = new VideoRoom();
            room.yzjRoomId = UUID.randomUUID().toString().replace("-", "");
            room.creator = user;
            room.createTime = System.currentTimeMillis();
            room.type = body.has("limitNum") ? body.get("limitNum").getAsInt() : 1;
            room.needConfirm = body.has("autoAddUser") && body.get("autoAddUser").getAsBoolean();
            room.invited.addAll(strings(body, "invitedIds"));
            room.joined.add(user);
            videoRooms.put(room.yzjRoomId, room);
            return videoView(room, user);
        }
        if (action.equals("pushinvite")) {
            return null;
        }
        if (action.equals("quitOngoing")) {
            for (VideoRoom room : videoRooms.values()) {
                room.joined.remove(user);
            }
            return null;
        }
        VideoRoom room = videoRooms.get(str(body, "yzjRoomId"));
        if (room == null) {
            throw new Failure(404, "no such video meeting");
        }
        switch (action) {
            case "join":
                if (room.status != 1) {
                    throw new Failure(410, "the meeting has ended");
                }
                room.joined.add(user);
                return videoView(room, user);
            case "quit":
                room.joined.remove(user);
                if (room.joined.isEmpty()) {
                    room.status = 0;
                }
                return null;
            case "heartbeat":
            case "status":
                return videoView(room, user);
            case "invite":
                room.invited.addAll(strings(body, "invitedIds"));
                return null;
            case "currentUser": {
                List<Object> users = new ArrayList<>();
                Set<String> all = new LinkedHashSet<>(room.joined);
                all.addAll(room.invited);
                for (String id : all) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("userId", id);
                    u.put("joined", room.joined.contains(id));
                    users.add(u);
                }
                return users;
            }
            case "forbidUser":
                if (!user.equals(room.creator)) {
                    throw new Failure(403, "only the creator may do this");
                }
                room.joined.removeAll(strings(body, "userIds"));
                room.invited.removeAll(strings(body, "userIds"));
                return null;
            case "activePush":
                room.invited.addAll(strings(body, "userIds"));
                return null;
            default:
                throw new Failure(404, "no such path: videoCf/" + action);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(item.getAsString());
            }
        }
        return list;
    }
}
