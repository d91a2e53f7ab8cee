package com.galvonex.meeting.av.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;

/**
 * Requests shared by the audio/video meetings.
 */
public class AvMeetingRequests {

    /**
     * Leaves whatever video meeting the user is still in, so a new one can be started or joined.
     */
    public static void quitOngoingMeeting(Response.Listener<String> listener) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/quitOngoing"),
                listener, new HashMap<String, Object>()).send();
    }
}
