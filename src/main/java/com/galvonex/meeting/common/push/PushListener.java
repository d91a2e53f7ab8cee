/*
 * Receives meeting push payloads and provides hooks to classify ring events, plus the string
 * resource for the unit name used in notification text.
 */
package com.galvonex.meeting.common.push;

import org.json.JSONObject;

public interface PushListener {

    boolean isRingEvent(int eventType);

    @Deprecated
    void onPushEvent(String messageID, boolean shouldPull);

    void onPushObject(JSONObject object, long receiveTime);

    int getUnitRes();

    boolean isRingText(String eventText);
}
