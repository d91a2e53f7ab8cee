package com.zennoria.meeting.app.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.livedata.StateLiveData;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.provider.SelectPersonProvider;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.helper.MeetingEventListener;
import com.zennoria.meeting.app.helper.MeetingInviteManager;
import com.zennoria.meeting.app.helper.MeetingRoleController;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.helper.MeetingShareHelper;
import com.zennoria.meeting.app.helper.MeetingUserManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The running meeting as the screen's fragments and panels see it, one per activity: the screen
 * data (MeetingViewModel2), the attendee lists (MeetingUiModel), the user, invite and share helpers
 * of the current room, host transfer, and the state of the speaker, camera and mike buttons.
 */
public class MeetingViewModel extends ViewModel implements MeetingInviteManager.InviteCallback {

    private final MeetingViewModel2 meetingData = new MeetingViewModel2();
    private final MeetingUiModel meetingLiveData = new MeetingUiModel();
    private final ControlLiveData controlLiveData = new ControlLiveData();
    private final MeetingInviteManager inviteHelper = new MeetingInviteManager();
    private final MeetingUserManager meetingController;
    private final MeetingShareHelper shareHelper;
    private final HostAction hostAction = new HostAction();

    /** Users who may become host go to the transfer dialog's list. */
    private final Observer<UpdateUser> filteredObserver = new Observer<UpdateUser>() {
        @Override
        public void onChanged(@Nullable UpdateUser update) {
            meetingData.getUpdateEvent().setValue(update);
        }
    };

    private final Observer<String> hostObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String name) {
            meetingData.getHostStateData().setValue(MeetingRoomState.getInstance().isHost());
        }
    };

    private final MeetingEventListener roomListener = new MeetingEventListener.MeetingEventAdapter() {
        @Override
        public void hostChanged(String userId, String userName, boolean isSelf, int result) {
            meetingData.getHostStateData().setValue(MeetingRoomState.getInstance().isHost());
        }

        @Override
        public void audioRouteChanged(boolean isSpeaker) {
            controlLiveData.speakerState.setValue(isSpeaker ? 1 : 2);
        }

        @Override
        public void destroy() {
            meetingLiveData.meetingEnded().setValue(true);
        }
    };

    private final MeetingRoleController.RoleCallback roleCallback = new MeetingRoleController.RoleCallback() {
        @Override
        public void onCameraToggled(boolean enable) {
            controlLiveData.cameraOn.setValue(enable);
        }

        @Override
        public void onMicToggled(boolean enable) {
            controlLiveData.micOn.setValue(enable);
        }

        @Override
        public void onStateChanged(boolean camera, boolean mike) {
            controlLiveData.cameraOn.setValue(camera);
            controlLiveData.micOn.setValue(mike);
        }

        @Override
        public void onError(int errorCode) {
        }
    };

    /**
     * The activity's model, created on first use.
     */
    public static MeetingViewModel get(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingViewModel.class);
    }

    public MeetingViewModel() {
        String roomId = MeetingRoomState.getInstance().getRoomId();
        inviteHelper.setPersonSyncHelper(MeetingApi.getInstance().getPersonCache());
        inviteHelper.bind(roomId, this);
        meetingController = new MeetingUserManager(meetingLiveData, MeetingApi.getInstance().getPersonCache(), inviteHelper);
        shareHelper = new MeetingShareHelper(roomId, meetingData, MeetingApi.getInstance().getPersonCache());
        meetingData.getMeetingId().setValue(roomId);
        meetingData.getHostStateData().setValue(MeetingRoomState.getInstance().isHost());
        MeetingRoleController role = MeetingRoomState.getInstance().getMediaHelper();
        if (role != null) {
            controlLiveData.cameraOn.setValue(role.isCameraOn());
            controlLiveData.micOn.setValue(role.isMicOn());
        }
        controlLiveData.speakerState.setValue(1);
        meetingLiveData.onlineUsersFiltered().observeForever(filteredObserver);
        meetingLiveData.hostChanged().observeForever(hostObserver);
        MeetingRoomState.getInstance().addListener(roomListener);
    }

    public MeetingViewModel2 getMeetingData() {
        return meetingData;
    }

    public MeetingUiModel getMeetingLiveData() {
        return meetingLiveData;
    }

    /** Loads and changes the room's users. */
    public MeetingUserManager getMeetingController() {
        return meetingController;
    }

    public MeetingInviteManager getInviteHelper() {
        return inviteHelper;
    }

    public MeetingShareHelper getShareHelper() {
        return shareHelper;
    }

    public HostAction getHostAction() {
        return hostAction;
    }

    public ControlLiveData getControlLiveData() {
        return controlLiveData;
    }

    /**
     * Opens the people picker and invites whoever is chosen; users already linked are passed in as
     * the picker's existing selection.
     */
    public void startInvite() {
        List<String> ids = new ArrayList<>();
        for (MeetingUserStatusModel user : MeetingRoomState.getInstance().getLinkedUsers()) {
            ids.add(user.getUserId());
        }
        MeetingApi.getInstance().getSelectPersonProvider().selectPersons(ids, new SelectPersonProvider.SelectCallback() {
            @Override
            public void onSuccess(List<PersonDetail> persons) {
                if (persons != null && !persons.isEmpty()) {
                    inviteHelper.inviteDetails(persons);
                }
            }
        });
    }

    /**
     * Posts the room's linked users as a full refresh of the linked list.
     */
    public void refreshLinkedUsers() {
        meetingData.getActiveSpeaker().setValue(new UpdateUser(UpdateUser.Type.REFRESH,
                new ArrayList<>(MeetingRoomState.getInstance().getLinkedUsers())));
    }

    /**
     * The binder's first button: the speaker (LandscapeSharePanel binds its speaker icon there).
     */
    public void onSpeakerClick() {
        Integer state = controlLiveData.speakerState.getValue();
        if (state == null || state == 0) {
            return;
        }
        boolean speaker = state != 1;
        if (MeetingController.getInstance().getProvider().setSpeakerphoneOn(speaker)) {
            controlLiveData.speakerState.setValue(speaker ? 1 : 2);
        }
    }

    /** The binder's second button: the camera. */
    public void onCameraClick() {
        MeetingRoleController role = MeetingRoomState.getInstance().getMediaHelper();
        if (role != null) {
            role.toggleCamera(roleCallback);
        }
    }

    /** The binder's mike group: the mike. */
    public void onMikeClick() {
        MeetingRoleController role = MeetingRoomState.getInstance().getMediaHelper();
        if (role != null) {
            role.toggleMic(roleCallback);
        }
    }

    @Override
    public void onInvitePending(List<MeetingUserStatusModel> pending) {
        meetingLiveData.getOfflineAttendeeStateData().setValue(new UpdateUser(UpdateUser.Type.ADD, pending));
    }

    @Override
    public void onInviteExpired(List<MeetingUserStatusModel> expired) {
        for (MeetingUserStatusModel user : expired) {
            user.setLocalInvite(0);
        }
        meetingLiveData.getOfflineAttendeeStateData().setValue(new UpdateUser(UpdateUser.Type.ADD, expired));
    }

    @Override
    protected void onCleared() {
        meetingLiveData.onlineUsersFiltered().removeObserver(filteredObserver);
        meetingLiveData.hostChanged().removeObserver(hostObserver);
        MeetingRoomState.getInstance().removeListener(roomListener);
        shareHelper.release();
        super.onCleared();
    }

    /**
     * Host transfer for the transfer dialog: register loads the candidates under the dialog's tag,
     * unregister cancels that load.
     */
    public class HostAction {
        public void register(String tag) {
            meetingController.loadOnlineUsersFiltered(tag);
        }

        public void unregister(String tag) {
            meetingController.cancelDisposables(tag);
        }

        /** Leaves the meeting with userId as the new host. */
        public void transferHost(String userId) {
            meetingController.endMeeting(userId);
        }

        /** Hands the host role to userId and stays in the meeting. */
        public void confirmTransferHost(String userId, String userName) {
            meetingController.transferHost(userId, userName);
        }
    }

    /**
     * State of the control buttons MeetingViewBinder binds: cameraOn drives the camera button,
     * micOn the mike button (and its volume bar), speakerState the speaker (0 unavailable,
     * 1 on, 2 off), micVolume the mike volume.
     */
    public static class ControlLiveData {
        private final StateLiveData<Boolean> cameraOn = new StateLiveData<>();
        private final StateLiveData<Boolean> micOn = new StateLiveData<>();
        private final StateLiveData<Integer> speakerState = new StateLiveData<>();
        private final StateLiveData<Integer> micVolume = new StateLiveData<>();

        public StateLiveData<Boolean> getCameraOn() {
            return cameraOn;
        }

        public StateLiveData<Boolean> getMicOn() {
            return micOn;
        }

        public StateLiveData<Integer> getSpeakerState() {
            return speakerState;
        }

        public StateLiveData<Integer> getMicVolume() {
            return micVolume;
        }
    }
}
