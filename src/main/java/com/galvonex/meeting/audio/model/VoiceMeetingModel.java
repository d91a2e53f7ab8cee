package com.galvonex.meeting.audio.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.EventBus;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.member.MemberInfo;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.PptRequest;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.wps.WpsSessionManager;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.network.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one voice meeting for its screen: joins it on the server, signs in to the signalling and RTC
 * channel with the account the server issued, turns the channel's events into member and meeting
 * states for the listener, and carries the screen's actions to the channel and the server.
 */
public class VoiceMeetingModel {

    public interface VoiceMeetingModelListener {
        void onMicStatusChanged(boolean open, boolean fromLocal);

        /**
         * The meeting's data changed; the group is null once it is over.
         */
        void onVoiceGroupUpdated();

        void onDurationTick();

        void onPersonStatusChanged(MemberInfo memberInfo, RemotePersonStatus status);

        void onPersonJoinChanged(MemberInfo memberInfo, boolean join, RemotePersonStatus status);

        void onJoinStatusChanged(AgoraModel.JoinStatus status);

        void onMeetingStatusChanged(AgoraModel.MeetingStatus status, Object... extras);

        void onWpsShareStatusChanged(AgoraModel.WpsShareStatus status, Object... extras);

        /**
         * The audio route was taken over (a call, a headset); the local audio state is to be applied again.
         */
        void onAudioReset();

        void onParticipantsUpdated(List<TypedData.FileMeta> metaList);

        /**
         * The people invited to the meeting.
         */
        void onSpeakersUpdated(List<String> accounts);

        void setSpeakerEnabled(boolean enabled);

        void onHandUpChanged(boolean shouldMute);

        void onParticipantCountChanged(int count);

        void onPersonStatusesChanged(List<MemberInfo> members, List<RemotePersonStatus> statuses);
    }

    /** signalling logout codes: 102 a normal logout, 103 signed in elsewhere */
    private static final int LOGOUT_NORMAL = 102;
    private static final int LOGOUT_KICKED = 103;

    private final XVoiceGroup voiceGroup;
    private final VoiceMeetingModelListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String channelId;
    private boolean paused;
    private boolean released;

    private final Runnable durationTick = new Runnable() {
        @Override
        public void run() {
            voiceGroup.duration += 1000;
            if (!paused) {
                listener.onDurationTick();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public VoiceMeetingModel(XVoiceGroup voiceGroup, VoiceMeetingModelListener listener) {
        this.voiceGroup = voiceGroup;
        this.listener = listener;
    }

    /**
     * Starts listening to the channel and shows the invited people, before anyone is known to be online.
     */
    public void init() {
        EventBus.register(this);
        AgoraManager.getInstance().setGroup(voiceGroup);
        // A play started here is told to the channel, where the others are asked to join it.
        WpsSessionManager.getInstance().setCallback(new WpsSessionManager.PlayCallback() {
            @Override
            public boolean onPlayInfo(String cid, String code, String password) {
                AgoraManager.getInstance().sendWpsUpdate(code, password);
                listener.onWpsShareStatusChanged(AgoraModel.WpsShareStatus.STATUS_START_SUCCESS, Me.get().getUserId());
                return true;
            }

            @Override
            public boolean onPlayEnded(String cid, WpsSessionManager.WpsSession currentWps) {
                AgoraManager.getInstance().sendWpsSession(null);
                listener.onWpsShareStatusChanged(AgoraModel.WpsShareStatus.STATUS_STOP);
                return true;
            }

            @Override
            public void onStartError(Exception e) {
                listener.onWpsShareStatusChanged(AgoraModel.WpsShareStatus.STATUS_START_FAILED);
            }

            @Override
            public void onJoinError(Exception e) {
                listener.onWpsShareStatusChanged(AgoraModel.WpsShareStatus.STATUS_JOIN_FAILED);
            }
        });
        List<MemberInfo> members = new ArrayList<>();
        List<RemotePersonStatus> statuses = new ArrayList<>();
        if (voiceGroup.participantIds != null) {
            for (String account : voiceGroup.participantIds) {
                members.add(memberOf(account));
                statuses.add(RemotePersonStatus.STATUS_OFFLINE);
            }
        }
        listener.onVoiceGroupUpdated();
        listener.onPersonStatusesChanged(members, statuses);
    }

    /**
     * Joins on the server, then signs in to the channel with the issued account; the channel itself
     * is joined once the sign-in succeeds.
     */
    public void joinChannel(String channelId) {
        this.channelId = channelId;
        AudioRequest.joinVoiceGroup(channelId, new FinishingCallback<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup group) {
                super.onSuccess(group);
                if (released) {
                    return;
                }
                if (group.status != 1) {
                    listener.onVoiceGroupUpdated();
                    return;
                }
                voiceGroup.duration = group.duration;
                voiceGroup.participantIds = group.participantIds;
                XVoiceGroup.ProviderAccountAttrs attrs = group.getProviderAccountAttrs();
                AgoraManager.getInstance().setAppId2(attrs.getAppId());
                AgoraManager.getInstance().setGroup(voiceGroup);
                AgoraManager.getInstance().login(attrs.getAccount(), attrs.getToken());
                handler.removeCallbacks(durationTick);
                handler.postDelayed(durationTick, 1000);
                listener.onVoiceGroupUpdated();
                if (group.participantIds != null) {
                    listener.onSpeakersUpdated(group.participantIds);
                }
            }

            @Override
            public boolean isErrorHandled(com.galvonex.networksdk.exception.NetworkException networkError) {
                listener.onJoinStatusChanged(AgoraModel.JoinStatus.STATUS_JOIN_FAILED);
                return false;
            }
        });
    }

    public boolean isReady() {
        return AgoraManager.getInstance().isChannelJoined();
    }

    /**
     * The screen is going away while the meeting goes on (floating ball): no more ticks to it.
     */
    public void pause() {
        paused = true;
    }

    public void muteLocalAudio() {
        AgoraManager.getInstance().setMute(true);
        listener.onMicStatusChanged(false, true);
    }

    public void unmuteLocalAudio() {
        AgoraManager.getInstance().setMute(false);
        listener.onMicStatusChanged(true, true);
    }

    public void enableSpeaker() {
        AgoraManager.getInstance().enableSpeaker2(true);
        listener.setSpeakerEnabled(true);
    }

    public void disableSpeaker() {
        AgoraManager.getInstance().enableSpeaker2(false);
        listener.setSpeakerEnabled(false);
    }

    /**
     * The host lets a member speak (or closes their mic).
     */
    public void allowSpeak(String account, boolean isAllow) {
        AgoraManager.getInstance().sendPersonMute(account, isAllow);
    }

    /**
     * Asks the host to speak, or takes the request back.
     */
    public void handUp(boolean up) {
        AgoraManager.getInstance().applySpeaking(up);
        listener.onHandUpChanged(up);
    }

    /**
     * Host only: whether only the people the host allows may speak.
     */
    public void setHostSpeakMode(boolean hostSpeak) {
        AgoraManager.getInstance().setForceMuted(hostSpeak);
    }

    public void resetAudio() {
        AgoraManager manager = AgoraManager.getInstance();
        manager.setMute(manager.isMuted());
        manager.enableSpeaker2(manager.isSpeakerEnabled());
    }

    /**
     * Leaves the meeting; it goes on for the others.
     */
    public void leaveMeeting() {
        AudioRequest.quitVoiceGroup(voiceGroup.channelId, new FinishingCallback<String>());
        AgoraManager.getInstance().leaveMeeting();
        AgoraManager.getInstance().logout();
    }

    /**
     * Ends the meeting for everyone: the channel is told first, then the server.
     */
    public void closeMeeting(FinishingCallback<AudioEndCtoModel> callback) {
        AgoraManager.getInstance().sendQuitMessage();
        AudioRequest.closeVoiceGroup(voiceGroup.channelId, callback);
    }

    public void inviteByMessage(String channelId, Response.Listener<String> callback) {
        AudioRequest.notifyByMessage(channelId, callback);
    }

    public void inviteByPhone(String channelId, Response.Listener<String> callback) {
        AudioRequest.notifyByPhone(channelId, callback);
    }

    public void inviteParticipants(String channelId, List<String> accounts) {
        AudioRequest.invite(channelId, accounts, new FinishingCallback<String>());
    }

    public void submitShareFile(String channelId, String fileId, String password, Response.Listener<Boolean> listener) {
        PptRequest.submitShareFile(channelId, fileId, password, listener);
    }

    public void cancelPptShare(String channelId, String fileId, Response.Listener<Boolean> listener) {
        PptRequest.cancelShareFile(channelId, fileId, listener);
    }

    public void startPptShare(String channelId, String fileId, Response.Listener<PPTInfoBean> listener) {
        PptRequest.startSharePPT(channelId, fileId, listener);
    }

    public void queryPptInfo(String channelId, Response.Listener<PPTInfoBean> listener) {
        PptRequest.getPPTInfo(channelId, 0, listener);
    }

    public void stopPptShare(String channelId, Response.Listener<Void> listener) {
        PptRequest.endSharePPT(channelId, listener);
    }

    /**
     * Starts a WPS play of the picked file; the channel learns of it once the play has its code.
     */
    public void shareFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            listener.onWpsShareStatusChanged(AgoraModel.WpsShareStatus.STATUS_START_FAILED);
            return;
        }
        WpsSessionManager.getInstance().startPlay(filePath);
    }

    public void release() {
        released = true;
        handler.removeCallbacks(durationTick);
        EventBus.unregister(this);
    }

    private MemberInfo memberOf(String account) {
        PersonDetail person = MeetingApi.getInstance().getPersonCache().getPersonDetail(account);
        if (person == null) {
            person = new PersonDetail();
            person.wbUserId = account;
            person.name = account;
        }
        return new MemberInfo(account, person);
    }

    private RemotePersonStatus statusOf(String account) {
        AgoraManager manager = AgoraManager.getInstance();
        if (!manager.isOnline(account) && !TextUtils.equals(account, manager.getAccount())) {
            return RemotePersonStatus.STATUS_OFFLINE;
        }
        if (manager.isSpeakingAccount(account)) {
            return RemotePersonStatus.STATUS_HANDUP;
        }
        return manager.isMutedAccount(account) ? RemotePersonStatus.STATUS_MUTE : RemotePersonStatus.STATUS_SPEAK;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalEvent(TypedPayload payload) {
        switch (payload.getType()) {
            case 1:
                AgoraManager.getInstance().channelJoin(channelId);
                break;
            case -1:
                listener.onJoinStatusChanged(AgoraModel.JoinStatus.STATUS_JOIN_FAILED);
                break;
            case 0:
                if (payload.getExtra() == LOGOUT_KICKED) {
                    listener.onMeetingStatusChanged(AgoraModel.MeetingStatus.STATUS_LOGOUT_KICKED);
                } else if (payload.getExtra() != LOGOUT_NORMAL && payload.getExtra() != 0) {
                    listener.onMeetingStatusChanged(AgoraModel.MeetingStatus.STATUS_NETWORK_KICKED);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        AgoraManager manager = AgoraManager.getInstance();
        switch (event.getType()) {
            case 0:
                listener.onJoinStatusChanged(AgoraModel.JoinStatus.STATUS_JOIN_SUCCESS);
                listener.onMicStatusChanged(!manager.isMuted(), true);
                break;
            case -1:
                listener.onJoinStatusChanged(AgoraModel.JoinStatus.STATUS_JOIN_FAILED);
                break;
            case 2:
                for (String account : event.getAccountList()) {
                    listener.onPersonStatusChanged(memberOf(account), statusOf(account));
                }
                listener.onParticipantCountChanged(event.getAccountList().size());
                break;
            case 3:
                listener.onPersonJoinChanged(memberOf(event.getAccount()), true, statusOf(event.getAccount()));
                listener.onParticipantCountChanged(manager.getOnlineAccounts().size());
                break;
            case 4:
                listener.onPersonJoinChanged(memberOf(event.getAccount()), false, RemotePersonStatus.STATUS_OFFLINE);
                listener.onParticipantCountChanged(manager.getOnlineAccounts().size());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypedData(TypedData data) {
        if (data.getType() == 1) {
            listener.onParticipantsUpdated((List<TypedData.FileMeta>) data.getData());
        } else if (data.getType() == 2) {
            TypedData.FileShareInfo info = (TypedData.FileShareInfo) data.getData();
            listener.onPersonStatusChanged(memberOf(info.fileName),
                    info.readOnly ? RemotePersonStatus.STATUS_MUTE : RemotePersonStatus.STATUS_SPEAK);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelAttr(PushEvent event) {
        if (event.getType() == 1) {
            listener.onMeetingStatusChanged(event.getMeetingInfo().getMeetingType() == 2
                    ? AgoraModel.MeetingStatus.STATUS_HOST_SPEAK : AgoraModel.MeetingStatus.STATUS_FREE_SPEAK);
            return;
        }
        if (event.getPersonInfo() == null) {
            return;
        }
        String account = event.getPersonId();
        int status = event.getPersonInfo().getPersonStatus();
        if (Me.get().isCurrentMe(account) && (status == 0 || status == 1)) {
            // the host opened (0) or closed (1) my mic
            listener.onMicStatusChanged(status == 0, false);
            return;
        }
        listener.onPersonStatusChanged(memberOf(account), statusOf(account));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelMessage(MeetingMessage message) {
        if (message.isQuitBy(voiceGroup.callCreator)) {
            if (!Me.get().isCurrentMe(voiceGroup.callCreator)) {
                listener.onMeetingStatusChanged(AgoraModel.MeetingStatus.STATUS_CREATOR_CLOSED,
                        memberOf(voiceGroup.callCreator).personDetail.name);
            }
        } else if (message.isFileShare()) {
            listener.onWpsShareStatusChanged(AgoraModel.WpsShareStatus.STATUS_START_SUCCESS, message.getCreateBy());
        } else if (message.isFileShareFinished()) {
            listener.onWpsShareStatusChanged(AgoraModel.WpsShareStatus.STATUS_STOP);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRoute(FlagHolder flagHolder) {
        listener.setSpeakerEnabled(flagHolder.isFlag());
    }
}
