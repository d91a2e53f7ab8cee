package com.galvonex.meeting.audio.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The voice meeting server's calls. Every call posts a JSON object; the meeting comes back as an
 * XVoiceGroup.
 */
public class AudioRequest {

    private static final String PATH = "/openapi/client/v1/livestream/api/voice/";

    private static Map<String, Object> channel(String channelId) {
        Map<String, Object> body = new HashMap<>();
        body.put("channelId", channelId);
        return body;
    }

    public static void createVoiceGroup(List<String> userIds, String title, String groupId, Response.Listener<XVoiceGroup> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userIds", userIds);
        body.put("title", title);
        body.put("groupId", groupId);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(PATH + "create"), callback, XVoiceGroup.class, body).send();
    }

    public static void joinVoiceGroup(String channelId, Response.Listener<XVoiceGroup> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(PATH + "join"), callback, XVoiceGroup.class, channel(channelId)).send();
    }

    public static void fetchVoiceGroup(String channelId, Response.Listener<XVoiceGroup> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(PATH + "get"), callback, XVoiceGroup.class, channel(channelId)).send();
    }

    /**
     * The ongoing meetings the current user belongs to; blocks, so it runs off the main thread. A
     * failure gives an empty list.
     */
    public static List<XVoiceGroup> getList() {
        ObjectJsonListRequest<XVoiceGroup> request = new ObjectJsonListRequest<>(UrlUtils.buildUrl(PATH + "list"), null,
                new HashMap<String, Object>(), new TypeToken<List<XVoiceGroup>>() {
        });
        Response<List<XVoiceGroup>> response = request.post();
        if (response.isSuccess() && response.getResult() != null) {
            return response.getResult();
        }
        return new ArrayList<>();
    }

    public static void quitVoiceGroup(String channelId, Response.Listener<String> callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "quit"), callback, channel(channelId)).send();
    }

    public static void closeVoiceGroup(String channelId, Response.Listener<AudioEndCtoModel> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(PATH + "close"), callback, AudioEndCtoModel.class, channel(channelId)).send();
    }

    public static void invite(String channelId, List<String> userIds, Response.Listener<String> callback) {
        Map<String, Object> body = channel(channelId);
        body.put("userIds", userIds);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "invite"), callback, body).send();
    }

    /**
     * Reminds the members who have not joined, by message.
     */
    public static void notifyByMessage(String channelId, Response.Listener<String> callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "notify"), callback, channel(channelId)).send();
    }

    /**
     * Reminds the members who have not joined, by phone.
     */
    public static void notifyByPhone(String channelId, Response.Listener<String> callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "phoneNotify"), callback, channel(channelId)).send();
    }

    public static void heartbeat(String channelId, Response.Listener<XVoiceGroup> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(PATH + "heartbeat"), callback, XVoiceGroup.class, channel(channelId)).send();
    }
}
