package com.zennoria.meeting.app.ui;

import com.galvonex.livedata.AppMutableLiveData;
import com.galvonex.livedata.StateLiveData;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * The attendee lists and notices of the meeting screen: filled by MeetingUserManager (from any
 * thread, hence AppMutableLiveData) and observed by the attendee and transfer dialogs.
 */
public class MeetingUiModel {
    private final AppMutableLiveData<UpdateUser> onlineUsers = new AppMutableLiveData<>();
    private final AppMutableLiveData<UpdateUser> onlineUsersFiltered = new AppMutableLiveData<>();
    private final AppMutableLiveData<UpdateUser> offlineUsers = new AppMutableLiveData<>();
    private final AppMutableLiveData<UpdateUser> meetingUsers = new AppMutableLiveData<>();
    private final AppMutableLiveData<UpdateUser> joinUsers = new AppMutableLiveData<>();
    private final AppMutableLiveData<UpdateUser> onlineAttendeeState = new AppMutableLiveData<>();
    private final AppMutableLiveData<UpdateUser> offlineAttendeeState = new AppMutableLiveData<>();
    private final AppMutableLiveData<List<MeetingUserStatusModel>> kickedUsers = new AppMutableLiveData<>();
    private final AppMutableLiveData<String> kickedUserId = new AppMutableLiveData<>();
    private final AppMutableLiveData<String> toastMessage = new AppMutableLiveData<>();
    private final AppMutableLiveData<String> hostChanged = new AppMutableLiveData<>();
    private final AppMutableLiveData<Boolean> muteAllState = new AppMutableLiveData<>();
    private final AppMutableLiveData<Boolean> meetingEnded = new AppMutableLiveData<>();
    private final StateLiveData<Boolean> attendeeDialogVisible = new StateLiveData<>();

    /** Host first, then mike users, then the other joined users. */
    public AppMutableLiveData<UpdateUser> onlineUsers() {
        return onlineUsers;
    }

    /** Online users without the host, for choosing a new host. */
    public AppMutableLiveData<UpdateUser> onlineUsersFiltered() {
        return onlineUsersFiltered;
    }

    /** Invited users who have not joined. */
    public AppMutableLiveData<UpdateUser> offlineUsers() {
        return offlineUsers;
    }

    public AppMutableLiveData<UpdateUser> meetingUsers() {
        return meetingUsers;
    }

    public AppMutableLiveData<UpdateUser> joinUsers() {
        return joinUsers;
    }

    /** Changed rows of the online list (matched by the model's equals). */
    public AppMutableLiveData<UpdateUser> getOnlineAttendeeStateData() {
        return onlineAttendeeState;
    }

    /** Changed invite states of the offline list; only ADD updates are applied. */
    public AppMutableLiveData<UpdateUser> getOfflineAttendeeStateData() {
        return offlineAttendeeState;
    }

    public AppMutableLiveData<List<MeetingUserStatusModel>> kickedUsers() {
        return kickedUsers;
    }

    /** The id of a user who left the meeting or was removed by the host. */
    public AppMutableLiveData<String> kickedUserId() {
        return kickedUserId;
    }

    public AppMutableLiveData<String> toastMessage() {
        return toastMessage;
    }

    /** The new host's name after a transfer. */
    public AppMutableLiveData<String> hostChanged() {
        return hostChanged;
    }

    public AppMutableLiveData<Boolean> muteAllState() {
        return muteAllState;
    }

    public AppMutableLiveData<Boolean> meetingEnded() {
        return meetingEnded;
    }

    /** False closes the attendee dialog. */
    public StateLiveData<Boolean> getAttendeeDialogVisibleData() {
        return attendeeDialogVisible;
    }
}
