package com.zennoria.meeting.app.ui;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * A change to a user list: users added, removed, or the whole list replaced (with the total the
 * server counts, when known).
 */
public class UpdateUser {

    public enum Type {
        ADD, REMOVE, REFRESH
    }

    private final Type type;
    private final List<MeetingUserStatusModel> users;
    private final int total;

    public UpdateUser(Type type, List<MeetingUserStatusModel> users) {
        this(type, users, users == null ? 0 : users.size());
    }

    public UpdateUser(Type type, List<MeetingUserStatusModel> users, int total) {
        this.type = type;
        this.users = users;
        this.total = total;
    }

    public boolean isAdd() {
        return type == Type.ADD;
    }

    public boolean isRemove() {
        return type == Type.REMOVE;
    }

    /**
     * The list is to be replaced as a whole.
     */
    public boolean isReset() {
        return type == Type.REFRESH;
    }

    public List<MeetingUserStatusModel> getUsers() {
        return users;
    }

    public int getTotal() {
        return total;
    }
}
