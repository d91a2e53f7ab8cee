package com.galvonex.im.chat.event;

import com.galvonex.im.chat.model.AppUpdateEvent;

/**
 * The group apps of the open chat were changed in the group settings.
 */
public class UpdateGroupAppEvent extends AppUpdateEvent {

    public UpdateGroupAppEvent(String appUpdateTime) {
        super(appUpdateTime);
    }
}
