package com.galvonex.ui.activity.announcement;

import java.io.Serializable;

/**
 * What the announcement views need: the group, whether I manage it, and the announcement shown.
 */
public class AnnouncementParams implements Serializable {

    private String groupId;
    private boolean groupManager;
    private String sourceId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroupManager() {
        return groupManager;
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
