/*
 * Creates a video meeting for a third-party caller. create copies unionId and callbackUrl out of
 * the JSON data and then runs the normal video creation flow. tryCustomCreate sends those two
 * values with its own establish request in place of the default one.
 */
package com.galvonex.meeting.video.impl;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.video.request.VideoMeetingApi;
import com.galvonex.meeting.video.request.VideoStartRequestHandler;

import java.util.List;

import org.json.JSONObject;

public class ThirdPartyCreateImpl extends VideoCreateImpl {

    private String unionId;
    private String callbackUrl;


    @Override
    public void create(@NonNull FragmentActivity activity, JSONObject data, MeetingCreator.CreateCallback callback) {
        // optString yields an empty string rather than null when a key is absent.
        unionId = data.optString("unionId");
        callbackUrl = data.optString("callbackUrl");
        super.create(activity, data, callback);
    }

    @Override
    protected boolean tryCustomCreate(List<String> invitedIds, boolean needConfirm, int type, VideoStartRequestHandler handler) {
        VideoMeetingApi.establishVideoMeetingWithParams(invitedIds, needConfirm, 3, callbackUrl, unionId, handler);
        return true;
    }

}
