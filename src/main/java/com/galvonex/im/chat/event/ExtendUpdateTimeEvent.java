package com.galvonex.im.chat.event;

/**
 * Posted when a chat opens with the time its group's extended data (banners, announcement) last changed.
 */
public class ExtendUpdateTimeEvent {

    private final String extendUpdateTime;

    public ExtendUpdateTimeEvent(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }

    public String getExtendUpdateTime() {
        return extendUpdateTime;
    }
}
