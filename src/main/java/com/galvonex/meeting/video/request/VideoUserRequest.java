/*
 * Posts the room id to the current-user endpoint and uses the shared Gson instance to parse the
 * JSON array reply into a list of VideoUserStatusModel. VideoMeetingApi.fetchCurrentUsers uses it.
 */
package com.galvonex.meeting.video.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.video.request.bean.VideoNormalBean;
import com.galvonex.meeting.video.request.model.VideoUserStatusModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

class VideoUserRequest extends ObjectJsonRequest<List<VideoUserStatusModel>> {

    public VideoUserRequest(String roomId, final Response.Listener<List<VideoUserStatusModel>> listener) {
        // The last argument is null because parsing is done by the override below rather than from
        // a class.
        super(UrlUtils.buildUrl("openapi/client/v1/livestream/api/videoCf/currentUser"),
                listener, new VideoNormalBean().setYzjRoomId(roomId), null);
    }

    @Override
    protected List<VideoUserStatusModel> parse(String jsonBody) throws ParseException {
        try {
            // A TypeToken keeps the List element type, which a plain Class cannot express.
            return GsonProvider.getGson().fromJson(jsonBody,
                    new TypeToken<List<VideoUserStatusModel>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Only the cause of the Gson error is wrapped into the network layer's ParseException,
            // so the request reports a parse failure.
            throw new ParseException(e.getCause());
        }
    }

}
