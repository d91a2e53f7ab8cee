package com.melvenix.android.event;

import com.galvonex.domain.GroupAppInfo;

/**
 * An app of the chat's + panel was tapped.
 */
public class SchemeAppClickEvent {

    private final GroupAppInfo app;

    public SchemeAppClickEvent(GroupAppInfo app) {
        this.app = app;
    }

    public GroupAppInfo getApp() {
        return app;
    }
}
