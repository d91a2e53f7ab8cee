package com.zennoria.meeting.app.request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

/**
 * A user of a room: their ids (user id and the stream uid), whether they are in the room and on the
 * mike, their camera and mike (1 on, 0 off), and, for people invited from this device, when.
 * Two entries are the same user when user id and uid match.
 */
public class MeetingUserStatusModel implements IProguardKeeper {

    /** conMike actions: 1 goes on the mike, 0 leaves it */
    private static final int CON_MIKE_ON = 1;
    private static final int CON_MIKE_OFF = 0;

    private String userId;
    private String uid;
    private int mikeStatus;
    private int cameraStatus;
    private boolean joined;
    private boolean onMike;
    private transient long localInviteTime;
    private transient PersonDetail personDetail;

    public static MeetingUserStatusModel generateUser(String userId) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        return model;
    }

    public static MeetingUserStatusModel generateUser(String userId, PersonDetail personDetail) {
        MeetingUserStatusModel model = generateUser(userId);
        model.personDetail = personDetail;
        return model;
    }

    /**
     * A user known only from a signalling event: in the room, on the mike, with the given devices.
     */
    public static MeetingUserStatusModel generateNoDetailUser(String uid, String userId, int cameraStatus, int mikeStatus) {
        MeetingUserStatusModel model = generateUser(userId);
        model.uid = uid;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        model.joined = true;
        model.onMike = true;
        return model;
    }

    public static boolean isValidConMikeStatus(int action) {
        return action == CON_MIKE_ON || action == CON_MIKE_OFF;
    }

    public static boolean isConMike(int action) {
        return action == CON_MIKE_ON;
    }

    /**
     * The paging key of the user lists.
     */
    public String getId() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isHadAudio() {
        return mikeStatus == 1;
    }

    public boolean isHadVideo() {
        return cameraStatus == 1;
    }

    /**
     * Invited and not in the room yet.
     */
    public boolean isInviting() {
        return !joined;
    }

    /**
     * In the room and on the mike.
     */
    public boolean isLinked() {
        return joined && onMike;
    }

    public boolean isBeInvitedByLocal() {
        return localInviteTime > 0;
    }

    public long getInviteTime() {
        return localInviteTime;
    }

    public void setLocalInvite(long time) {
        this.localInviteTime = time;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public String getPersonName() {
        return personDetail == null ? userId : personDetail.name;
    }

    public String getPersonAvatar() {
        return personDetail == null ? "" : personDetail.photoUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MeetingUserStatusModel)) {
            return false;
        }
        MeetingUserStatusModel other = (MeetingUserStatusModel) o;
        return TextUtils.equals(userId, other.userId) && TextUtils.equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
