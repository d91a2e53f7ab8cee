/*
 * Wraps the video conference HTTP endpoints as static calls: each method builds a VideoNormalBean
 * body, resolves a relative path with UrlUtils.buildUrl and sends the request at once through
 * ObjectJsonRequest. Calls that need a typed reply (join, establish, heartbeat) pass a model class
 * so the response is parsed into it. Invite, forbid, activePush and pushInvite use newEmptyRequest
 * with a MeetingStringCallback. The current user list goes through VideoUserRequest because its
 * reply is a JSON array with its own parsing. Methods return nothing; results arrive only through
 * the listeners.
 */
package com.galvonex.meeting.video.request;

import android.support.annotation.NonNull;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.video.request.bean.VideoNormalBean;
import com.galvonex.meeting.video.request.model.VideoCtoModel;
import com.galvonex.meeting.video.request.model.VideoHeartBeatCtoModel;
import com.galvonex.meeting.video.request.model.VideoUserStatusModel;
import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.List;

public class VideoMeetingApi {

    /**
     * Join posts only the room id, and the VideoCtoModel reply goes to VideoStartRequestHandler,
     * which enters the room or shows the limit dialog.
     */
    public static void joinVideoMeeting(@NonNull String roomId, VideoStartRequestHandler listener) {
        postVideoRequest(roomId, "openapi/client/v1/livestream/api/videoCf/join", listener, VideoCtoModel.class);
    }

    public static void establishVideoMeeting(List<String> invitedIds,
                                             boolean autoAddUser,
                                             int limitNum,
                                             VideoStartRequestHandler listener) {
        // Creation sends no room id; the invited ids, the member limit and the auto-add flag form
        // the body, and the reply is parsed as VideoCtoModel.
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/establish"),
                listener, VideoCtoModel.class,
                new VideoNormalBean().setCreateData(invitedIds, limitNum, autoAddUser))
                .send();
    }

    /**
     * Uses the same endpoint as establishVideoMeeting, with an extra url and name passed into
     * setCreateData.
     */
    public static void establishVideoMeetingWithParams(List<String> invitedIds,
                                                       boolean autoAddUser,
                                                       int limitNum,
                                                       String url,
                                                       String name,
                                                       VideoStartRequestHandler listener) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/establish"),
                listener, VideoCtoModel.class,
                new VideoNormalBean()
                        .setCreateData(invitedIds, limitNum, autoAddUser, url, name))
                .send();
    }

    public static void forbidUser(String roomId, String userId, final MeetingStringCallback listener) {
        // The result of setYzjRoomId is cast back to VideoNormalBean so setUserIds can be chained,
        // and the single user is wrapped in a one-element immutable list.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/forbidUser"),
                listener, ((VideoNormalBean) new VideoNormalBean().setYzjRoomId(roomId)).setUserIds(Collections.singletonList(userId))).send();
    }

    /**
     * Shared by every call whose body is only the room id; the Class argument fixes the parsed
     * reply type T.
     */
    private static <T> void postVideoRequest(String roomId, String url, final Response.Listener<T> listener, Class<T> cls) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(url), listener, cls,
                new VideoNormalBean().setYzjRoomId(roomId)).send();
    }

    public static void inviteUsers(String roomId, List<String> invitedIds, final MeetingStringCallback listener) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/invite"), listener,
                ((VideoNormalBean) new VideoNormalBean().setYzjRoomId(roomId)).setInvitedIds(invitedIds)).send();
    }

    public static void activePushUser(String roomId, String userId, final MeetingStringCallback listener) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/activePush"), listener,
                ((VideoNormalBean) new VideoNormalBean().setYzjRoomId(roomId)).setUserIds(Collections.singletonList(userId))).send();
    }

    public static void pushInvite(String invitationId, final MeetingStringCallback listener) {
        // Identified by the invitation id alone, with no room id in the body.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/pushinvite"), listener,
                new VideoNormalBean().setInvitationId(invitationId)).send();
    }


    /**
     * Reuses the room-id-only body and parses a VideoHeartBeatCtoModel for the caller.
     */
    public static void heartbeat(String roomId, final Response.Listener<VideoHeartBeatCtoModel> callback) {
        postVideoRequest(roomId, "openapi/client/v1/livestream/api/videoCf/heartbeat", callback, VideoHeartBeatCtoModel.class);
    }

    public static void fetchCurrentUsers(String roomId, final Response.Listener<List<VideoUserStatusModel>> listener){
        // Delegates to VideoUserRequest because the list reply needs a generic type for parsing.
        new VideoUserRequest(roomId, listener).send();
    }

    /**
     * Fire and forget: a fresh MeetingStringCallback receives the reply, so the caller learns
     * nothing about success or failure.
     */
    public static void quitVideoMeeting(String roomId) {
        postVideoRequest(roomId, "openapi/client/v1/livestream/api/videoCf/quit",
                new MeetingStringCallback(), String.class);
    }
}
