/*
 * Adapts incoming meeting push commands to the shared notifier base class. Only the "call" command
 * asks for a notification; every other command is forwarded to the meeting controller instead. To
 * resolve a ring, resolveUser passes the caller key value to fetchRoomStatus and reports the room
 * creator's user id. createCalling then wraps the resolved person in a NewMeetingCallingImpl.
 */
package com.zennoria.meeting.app.unify;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.push.MeetingNotifier;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.RoomStatusModel;

import org.json.JSONObject;

public class MeetingCallHandler extends MeetingNotifier {

    private static final String TAG = "g";

    @Override
    protected String getCallerKey() {
        return "meetingId";
    }

    @Override
    protected void resolveUser(String callerKey, final PushCallback callback) {
        // The push callback is called only when the room reports status 1; for any other status
        // nothing is reported from here.
        MeetingApi.fetchRoomStatus(callerKey, new FinishingCallback() {
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                RoomStatusModel statusModel = (RoomStatusModel) o;
                // status 1: the meeting is in progress
                if (1 == statusModel.getStatus()) {
                    callback.onSuccess(statusModel.getCreatorUserId());
                }
            }
        });
    }

    @Override
    protected boolean shouldNotify(String command, JSONObject extra) {
        // True only for the exact "call" command; a null command compares unequal in
        // TextUtils.equals, so it is dispatched to the controller like any other command.
        boolean shouldNotify = TextUtils.equals("call", command);
        if (!shouldNotify) {
            MeetingController.getInstance().dispatchCommand(command, extra);
        }
        return shouldNotify;
    }

    @Override
    public boolean isRingText(String cmd) {
        return TextUtils.equals(cmd, "meetingSignalling");
    }

    /**
     * This check and isRingType both always answer false, so neither a numeric event nor a call
     * type is treated as a call here.
     */
    @Override
    protected boolean isCallEvent(int event, JSONObject extra) {
        return false;
    }

    @Override
    protected IMeetingCalling createCalling(PersonDetail detail, String callerKey) {
        return new NewMeetingCallingImpl(detail, callerKey);
    }

    @Override
    protected boolean isRingEventText(String evenText) {
        return TextUtils.equals(evenText, "call");
    }

    @Override
    protected boolean isRingType(int callType) {
        return false;
    }

    @Override
    public int getUnitRes() {
        return AppResources.StringResources.meeting_video_new;
    }

    @Override
    public boolean isRingEvent(int result) {
        return 8 == result;
    }
}
