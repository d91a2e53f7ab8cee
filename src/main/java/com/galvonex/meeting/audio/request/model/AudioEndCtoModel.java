package com.galvonex.meeting.audio.request.model;

import com.galvonex.request.IProguardKeeper;

/**
 * The server's answer to closing a voice meeting: where the meeting's minutes ("shorthand") can be read.
 */
public class AudioEndCtoModel implements IProguardKeeper {

    private String shortHandUrl;
    private String shortHandAppId;
    private String shortHandTitle;

    public String getShortHandUrl() {
        return shortHandUrl;
    }

    public String getShortHandAppId() {
        return shortHandAppId;
    }

    public String getShortHandTitle() {
        return shortHandTitle;
    }
}
