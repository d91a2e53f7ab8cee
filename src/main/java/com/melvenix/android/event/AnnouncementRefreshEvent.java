package com.melvenix.android.event;

/**
 * The group announcement was edited; needRefresh asks the chat to reload its banners.
 */
public class AnnouncementRefreshEvent {

    private final boolean needRefresh;

    public AnnouncementRefreshEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
