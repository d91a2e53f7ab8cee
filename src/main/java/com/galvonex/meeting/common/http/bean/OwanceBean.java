/*
 * Request body that ObjectJsonRequest serialises with Gson; its two fields carry the meeting type
 * and whether the call is a one-key push.
 */
package com.galvonex.meeting.common.http.bean;

import com.galvonex.request.IProguardKeeper;

public class OwanceBean implements IProguardKeeper {

    private int meetingType;
    private boolean oneKeyPush;

    public OwanceBean(int meetingType, boolean oneKeyPush) {
        this.meetingType = meetingType;
        this.oneKeyPush = oneKeyPush;
    }

}
