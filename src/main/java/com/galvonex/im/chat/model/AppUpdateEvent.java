package com.galvonex.im.chat.model;

import com.dornemex.eas.eclite.model.Group;

/**
 * A group's app list changed; appUpdateTime is the new version of the list.
 */
public class AppUpdateEvent {

    private Group group;
    private String appUpdateTime;

    public AppUpdateEvent() {
    }

    public AppUpdateEvent(String appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }
}
