/*
 * Handles meeting pushes for voice meetings. Call pushes (types 0 and 1) are passed on to the base
 * notifier, which uses resolveUser to find the caller and createCalling to build the call. Share
 * pushes (types 2 to 6) are handled in isCallEvent instead. Each one is de-duplicated per channel
 * and type, then posted on the EventBus as a PptShareState, and it never becomes a call. The ring
 * checks and getUnitRes supply the constants the base class compares against.
 */
package com.galvonex.meeting.audio.handler;

import android.text.TextUtils;

import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.audio.AudioConstants;
import com.galvonex.meeting.audio.model.PptShareState;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingCallingImpl;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.push.MeetingNotifier;
import com.galvonex.meeting.common.request.FinishingCallback;

import org.json.JSONObject;

public class VoiceCallHandler extends MeetingNotifier {

    @Override
    protected void resolveUser(final String channelId, final PushCallback callback) {
        // The group is fetched by channel id, and the callback's onSuccess is cast to XVoiceGroup,
        // so the request must return that type.
        AudioRequest.fetchVoiceGroup(channelId, new FinishingCallback() {
            protected void onGroupLoaded(XVoiceGroup group) {
                super.onSuccess(group);
                // Only status 1 reports the creator back; for any other status the push callback
                // is not invoked.
                if (1 == group.status) {
                    callback.onSuccess(group.callCreator);
                }
            }

            @Override
            protected void onSuccess(Object json) {
                onGroupLoaded((XVoiceGroup) json);
            }
        });
    }

    @Override
    protected String getCallerKey() {
        return "channelId";
    }

    @Override
    protected boolean isCallEvent(int type, JSONObject obj) {
        // Types 0 and 1 are the only call events.
        if (type == 0 || type == 1) {
            return true;
        }else if(type == 2 || type == 3 || type == 4 || type == 5 || type == 6){
            String key = obj.optString(getCallerKey());
            // The de-duplication key is the channel id joined with the type, e.g. channel "abc"
            // with type 4 gives "abc4", so each share type is tracked on its own.
            key = key + type;
            // A missing serverTime is passed as 0; when the scheduler refuses the pair, the push
            // is only logged.
            if(MeetingScheduler.getInstance().allowLastSend(key, obj.optLong("serverTime", 0L))){
                PptShareState shareState = new PptShareState(type,obj.optString(getCallerKey()));
                if(type == 3){
                    String userId = obj.optString("shareUserId");
                    shareState.setShareUserId(userId);
                }
                if(type == 6){
                    String eventMsg = obj.optString("eventMsg");
                    shareState.setEventMsg(eventMsg);
                }
                if(type == 4){
                    String fileId = obj.optString("fileId");
                    shareState.setFileId(fileId);
                    // A push without currentPageIndex stores -1 rather than page 0.
                    int currentPageIndex = obj.optInt("currentPageIndex",-1);
                    shareState.setCurrentPageIndex(currentPageIndex);
                    long updateTime = obj.optLong("updateTime",0L);
                    shareState.setUpdateTime(updateTime);
                }
                if(type == 5){
                    String fromUserId = obj.optString("fromUserId");
                    shareState.setFromUserId(fromUserId);
                }
                EventBus.post(shareState);
            }else{
                AppLog.logDebug(TAG, "ppt push is already done.  ignore event:" + type);
            }
            // Share pushes return false whether posted or skipped, so they never ring.
            return false;
        }

        // Any type outside 0 to 6 is ignored.
        return false;
    }


    @Override
    protected IMeetingCalling createCalling(PersonDetail creator, String channelId) {
        return new AudioMeetingCallingImpl(creator, channelId);
    }

    @Override
    public int getUnitRes() {
        return AudioConstants.VoiceMeetingStrings.meeting_audio;
    }

    @Override
    protected boolean isRingType(int action) {
        // Only action 1 is a ring type.
        return action == 1;
    }

    @Override
    public boolean isRingEvent(int type) {
        // Only event type 3 counts as a ring event.
        return type == 3;
    }

    @Override
    public boolean isRingText(String text) {
        // Only the exact text "voicecall" counts as ring text.
        return TextUtils.equals(text,"voicecall");
    }
}
