package com.galvonex.im.chat.event;

/**
 * A group's extended data (banners, announcement) changed on the server.
 */
public class ExtendUpdateEvent {

    private final String extendUpdateTime;

    public ExtendUpdateEvent(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }

    public String getExtendUpdateTime() {
        return extendUpdateTime;
    }
}
