/*
 * Passes meeting push events to the push listeners registered in MeetingApi, stopping at the first
 * listener that claims the event and returning whether one did. Push messages are matched on their
 * mode and deliver the room id and mute flag. Text notifications are matched on their command and
 * deliver the JSON and message id.
 */
package com.galvonex.meeting.module.dispatch;

import android.content.Context;

import com.melvenix.android.domain.PushMessage;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.push.PushListener;

import org.json.JSONObject;

import java.util.List;

public class PushDispatcher {
    public PushDispatcher() {
    }

    /**
     * The context is not used, so this behaves exactly like dispatchPushMessage.
     */
    public static boolean dispatchPush(Context context, PushMessage pushMessage) {
        List<PushListener> pushListeners = MeetingApi.getInstance().getPushListeners();
        for (PushListener pushListener : pushListeners) {
            if (pushListener.isRingEvent(pushMessage.mode)) {
                pushListener.onPushEvent(pushMessage.yzjRoomId, pushMessage.muteRing);
                return true;
            }
        }
        return false;
    }

    public static boolean dispatchPushMessage(PushMessage pushMessage) {
        List<PushListener> pushListeners = MeetingApi.getInstance().getPushListeners();
        for (PushListener pushListener : pushListeners) {
            if (pushListener.isRingEvent(pushMessage.mode)) {
                pushListener.onPushEvent(pushMessage.yzjRoomId, pushMessage.muteRing);
                return true;
            }
        }
        return false;
    }

    /**
     * isRingText rather than isRingEvent decides here, so a listener can claim notifications and
     * pushes separately.
     */
    public static boolean dispatchNotification(String textCmd, JSONObject json, long msgId) {
        List<PushListener> pushListeners = MeetingApi.getInstance().getPushListeners();
        for (PushListener pushListener : pushListeners) {
            if (pushListener.isRingText(textCmd)) {
                pushListener.onPushObject(json, msgId);
                return true;
            }
        }

        return false;
    }
}
