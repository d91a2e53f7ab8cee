package com.galvonex.im.chat.model;

import com.dornemex.eas.eclite.model.Group;

/**
 * The chat an app list is asked for: its group, or the public account or person.
 */
public class ChatInfoProvider {

    private Group group;
    private String publicId;
    private String userId;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
