package com.galvonex.ui.activity.announcement;

import java.io.Serializable;

/**
 * One group announcement.
 */
public class AnnouncementEntity implements Serializable {
    private String id;
    private String title;
    private String content;

    public AnnouncementEntity(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
