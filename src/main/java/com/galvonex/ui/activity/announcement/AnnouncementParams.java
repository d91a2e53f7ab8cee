package com.galvonex.ui.activity.announcement;

import java.io.Serializable;

/**
 * What the announcement views need: the group, whether I manage it, and the announcement shown.
 */
public class AnnouncementParams implements Serializable {

    private String groupId;
    private boolean manager;
    private String announcementId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }
}
