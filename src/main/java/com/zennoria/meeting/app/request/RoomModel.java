package com.zennoria.meeting.app.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

/**
 * An ongoing room in the meeting list; the creator's name and avatar come from their person record.
 */
public class RoomModel implements IProguardKeeper {

    private String id;
    private String title;
    private String creatorUserId;
    private int userCount;
    private long duration;
    private transient PersonDetail personDetail;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * Milliseconds the room has run.
     */
    public long getDuration() {
        return duration;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public String getCreatorName() {
        return personDetail == null ? creatorUserId : personDetail.name;
    }

    public String getCreatorAvatar() {
        return personDetail == null ? "" : personDetail.photoUrl;
    }
}
