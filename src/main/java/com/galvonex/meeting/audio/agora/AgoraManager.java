/*
 * Holds the state of the current audio meeting and translates between the app and AgoraEngine.
 * Calls from the app set local mute, speaker and speaking state and publish it as channel
 * attributes or channel messages. Two callback objects receive RTC and signalling events, update
 * that shared state and post the results on EventBus. The signalling callbacks fill uidToAccount,
 * which the RTC volume and mute callbacks then use to turn numeric uids into account names. group,
 * supplied by setGroup, provides the channel id and the creator that most decisions depend on;
 * leaveMeeting clears it through resetState.
 */
package com.galvonex.meeting.audio.agora;

import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.AppConfig;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.audio.record.MeetingJoinChecker;
import com.galvonex.meeting.audio.helper.AudioStateManager;
import com.galvonex.meeting.audio.model.AccountEvent;
import com.galvonex.meeting.audio.model.AudioDeviceErrorEvent;
import com.galvonex.meeting.audio.model.FlagHolder;
import com.galvonex.meeting.audio.model.MeetingMessage;
import com.galvonex.meeting.audio.model.PushEvent;
import com.galvonex.meeting.audio.model.TypedData;
import com.galvonex.meeting.audio.model.TypedPayload;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.wps.WpsSessionManager;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandlerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AgoraManager {
    private static final String TAG = "b";
    private static volatile AgoraManager instance;
    /**
     * Starts as "" and returns to "" on logout, so the equals calls in isMutedAccount and
     * isSpeakingAccount have a non-null receiver.
     */
    private String account = "";
    /**
     * Set by onLoginSuccess and also used as the RTC uid when joining, which keeps the two
     * engines' uids the same.
     */
    private int loginUid = 0;
    private XVoiceGroup group;
    private boolean speakerEnabled = false;

    /**
     * A member starts muted; resetState restores this.
     */
    private boolean muted = true;
    private boolean speaking = false;
    /**
     * Set on non-creators when the meeting attribute carries type 2; while it is set,
     * handleChannelAttr obeys the creator's per-person status 0 and 1 commands.
     */
    private boolean forceMuted = false;

    private boolean loggedIn = false;
    private boolean channelJoined = false;
    /**
     * Remembers whether the last route was 0, 2 or 5, so that a change away from those routes
     * posts false only once.
     */
    private boolean speakerRoute = false;
    private Timer heartbeatTimer;

    /**
     * Rebuilt by onChannelUserList and updated on each user join and leave; the RTC callbacks read
     * it to name the speaker behind each uid.
     */
    private HashMap<Integer, String> uidToAccount = new HashMap<>();
    private final Vector<String> speakingAccounts = new Vector<>();
    private final Vector<String> mutedAccounts = new Vector<>();

    /**
     * A reused buffer; each volume report posts a copy so that the next clear does not change
     * lists already posted.
     */
    private ArrayList<TypedData.FileMeta> volumeInfos = new ArrayList<>();

    /**
     * Outgoing messages keyed by id until the signalling SDK reports send success or failure for
     * that id.
     */
    private ArrayMap<String, MeetingMessage> pendingMessages = new ArrayMap<>();

    private IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandlerEx() {
        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            AppLog.logDebug(TAG, "onAudioRouteChanged: " + routing);

            FlagHolder flagHolder;
            // Example: route 2 posts true; a later route 1 posts false and clears the flag; a
            // following route 3 then posts nothing.
            if ((routing == 0) || (routing == 2) || (routing == 5)) {
                speakerRoute = true;
                flagHolder = new FlagHolder(true);
            } else {
                if (!speakerRoute) return;

                speakerRoute = false;
                flagHolder = new FlagHolder(false);
            }

            EventBus.post(flagHolder);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers == null) return;

            volumeInfos.clear();
            for (AudioVolumeInfo s : speakers) {
                // Entries after the first one with volume zero or below are ignored.
                if (s.volume <= 0) break;

                if (uidToAccount.containsKey(s.uid)) {
                    volumeInfos.add(new TypedData.FileMeta(uidToAccount.get(s.uid), s.volume));
                } else {
                    // Uid 0 is the local user in the SDK's volume report, so it is named with this
                    // account; other unknown uids are skipped.
                    if (s.uid != 0) {
                        continue;
                    }
                    volumeInfos.add(new TypedData.FileMeta(getAccount(), s.volume));
                }

            }

            EventBus.post(new TypedData(1, new ArrayList<>(volumeInfos)));
        }

        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            super.onJoinChannelSuccess(s, i, i1);
            log("onJoinChannelSuccess");
            // Only the call creator starts recording, and only when the file opener is enabled; a
            // failed start is reported as AudioDeviceErrorEvent.
            if (Me.get().isCurrentMe(group.callCreator)) {
                if (AudioProviderRegistry.getInstance().getFileOpener().isEnable() && !MeetingJoinChecker.startRecording(AgoraEngine.getInstance().getRtcEngine(),
                        group.channelId, group.title, group.createTime)) {
                    EventBus.post(new AudioDeviceErrorEvent());
                }
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Only the local user's quality (uid 0) is posted, and only the receive side.
            if (uid == 0) {
                EventBus.post(new TypedData(0, rxQuality));
            }
        }

        @Override
        public void onRejoinChannelSuccess(String s, int i, int i1) {
            super.onRejoinChannelSuccess(s, i, i1);
            log("onRejoinChannelSuccess");
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            // the signal channel may not have reported this uid yet; give it a moment
            if (!uidToAccount.containsKey(uid)) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            // A uid that is still unknown after the wait is dropped without an event.
            if (uidToAccount.containsKey(uid)) {
                String acc = uidToAccount.get(uid);
                if (muted) addMutedAccount(acc);
                else removeMutedAccount(acc);

                EventBus.post(new TypedData(2, new TypedData.FileShareInfo(acc, muted)));
            }
        }
    };

    private NativeAgoraAPI.CallBack signalCallBack = new NativeAgoraAPI.CallBack() {
        @Override
        public void onLog(String s) {

        }

        @Override
        public void onLoginSuccess(int i, int i1) {
            log("login success:" + i);
            loginUid = i;
            setLoggedIn(true);
            EventBus.post(new TypedPayload(1, i1));
        }

        @Override
        public void onLogout(int i) {
            log("onlogout" + i);
            loginUid = 0;
            setLoggedIn(false);
            setChannelJoined(false);

            // A logout with code 102 keeps the meeting state; any other code also leaves the
            // meeting.
            if (102 != i) {
                leaveMeeting();
            }

            EventBus.post(new TypedPayload(0, 0, i));
        }

        @Override
        public void onLoginFailed(int i) {
            log("login failed " + i);
            setLoggedIn(false);
            setChannelJoined(false);
            EventBus.post(new TypedPayload(-1, 0, i));
        }

        @Override
        public void onChannelJoined(String s) {
            log("onChannelJoined " + s);
            setChannelJoined(true);
            startHeartbeat();
            // Example: a non-creator in a meeting whose group is not single type joins muted; the
            // creator, or anyone in a single-type group, joins unmuted.
            setMute(!Me.get().isCurrentMe(getCallCreator()) && (group == null || !group.isSingleType()));
            enableSpeaker2(isSpeakerEnabled());
            if (!Me.get().isCurrentMe(getCallCreator())) {
                // Non-creators republish their speaking state after each join, including rejoins
                // after a reconnect.
                applySpeaking(isSpeaking());
            }
            EventBus.post(new AccountEvent(0, getAccount()));
        }

        @Override
        public void onChannelJoinFailed(String s, int i) {
            log("onChannelJoinFailed " + i);
            EventBus.post(new AccountEvent(-1, getAccount()));
        }

        @Override
        public void onChannelLeaved(String s, int i) {
            log("onChannelLeaved " + i);
            setChannelJoined(false);
            EventBus.post(new AccountEvent(1, getAccount()));
        }

        @Override
        public void onChannelAttrUpdated(String s, String s1, String s2, String s3) {
            log("onChannelAttrUpdated:" + s3 + " " + s1 + ":" + s2);
            // getChannelId returns "" when no group is set, so attribute updates are ignored
            // outside a meeting.
            if (!getChannelId().equalsIgnoreCase(s)) return;

            PushEvent pushEvent = new PushEvent(s1, s2);
            // A delete action only clears the person's speaking flag; the muted list is left as it
            // is.
            if (PushEvent.isDeleteAction(s3)) {
                removeSpeakingAccount(pushEvent.getPersonId());
                return;
            }

            if (pushEvent.getType() == 0 && pushEvent.getPersonInfo() != null) {
                handleChannelAttr(pushEvent);
            } else if (pushEvent.getType() == 1) {
                handleMeetingTypeAttr(pushEvent);
            }
        }

        @Override
        public void onMessageSendSuccess(String s) {
            // A quit message leads to leaveMeeting whether the send succeeded or failed, so
            // quitting never waits on a delivery.
            MeetingMessage messageEcho2 = pendingMessages.remove(s);
            if (messageEcho2 != null && "quit".equals(messageEcho2.getContent())) {
                leaveMeeting();
            }
        }

        @Override
        public void onMessageSendError(String s, int i) {
            MeetingMessage messageEcho2 = pendingMessages.remove(s);
            if (messageEcho2 != null && "quit".equals(messageEcho2.getContent())) {
                leaveMeeting();
            }
        }

        @Override
        public void onMessageChannelReceive(String s, String s1, int i, String s2) {
            log("onMessageChannelReceive:" + s2);

            if (!getChannelId().equalsIgnoreCase(s)) return;

            handleChannelMessage(s2, s1);
        }

        @Override
        public void onReconnecting(int i) {
            log("onReconnecting nretry:" + i);
            // Only the first retry posts the reconnecting event, so repeated retries do not repeat
            // it.
            if (i == 1) {
                EventBus.post(new TypedPayload(2));
            }
        }

        @Override
        public void onReconnected(int i) {
            log("onReconnected fd:" + i);
            // Rejoins the stored channel; channelJoin ignores the empty id that is returned when
            // no group is set.
            channelJoin(getChannelId());
        }

        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
            // A list with mismatched lengths is ignored, and the existing map is kept unchanged.
            if (accounts == null || uids == null || accounts.length != uids.length) return;

            log("onChannelUserList size:" + accounts.length);

            uidToAccount.clear();
            for (int i = 0; i < uids.length; i++) {
                uidToAccount.put(uids[i], accounts[i]);
            }
            EventBus.post(new AccountEvent(getOnlineAccounts()));
        }

        @Override
        public void onChannelUserJoined(String account, int uid) {
            log("onChannelUserJoined " + account);
            uidToAccount.put(uid, account);

            if (WpsSessionManager.getInstance().getCurrentInfo() != null
                    && Me.get().isCurrentMe(getCallCreator())) {
                sendWpsUpdate(WpsSessionManager.getInstance().getCurrentInfo().code,
                        WpsSessionManager.getInstance().getCurrentInfo().password);
            }

            EventBus.post(new AccountEvent(3, account));
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
            log("onChannelUserLeaved " + account);
            uidToAccount.remove(uid);
            removeSpeakingAccount(account);
            EventBus.post(new AccountEvent(4, account));
        }
    };

    private AgoraManager() {
        // The callbacks are passed to the engine here, so AgoraEngine.init runs on the first
        // getInstance call.
        AgoraEngine.getInstance().init(AppConfig.getApplication(), engineEventHandler, signalCallBack);
    }

    public static AgoraManager getInstance() {
        if (instance == null) {
            synchronized (AgoraManager.class) {
                if (instance == null) instance = new AgoraManager();
            }
        }
        return instance;
    }

    private void startHeartbeat() {
        // Stopping first keeps a single timer. The first heartbeat goes out 5 s after the join and
        // then every 5 s. Exceptions are caught so that one failed send does not end the Timer's
        // thread.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    MeetingMessageFactory.sendHeartbeat(group.channelId);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }, 5000, 5000);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public int getLoginUid() {
        return loginUid;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean isForceMuted() {
        return forceMuted;
    }

    public void leaveMeeting() {
        // The engine reset runs before resetState because it still needs the account to delete
        // this member's person attribute.
        AgoraEngine.getInstance().resetChannel();
        stopHeartbeat();
        resetState();
        AudioStateManager.getInstance().dismiss(true);
    }

    public void sendQuitMessage() {
        MeetingMessage messageEcho2 = MeetingMessageFactory.createQuitMessage(getCallCreator());
        // Registered before sending so that the send callbacks can find the message by id and
        // leave the meeting.
        pendingMessages.put(messageEcho2.getId(), messageEcho2);
        sendChannelMessage(messageEcho2.getId(), messageEcho2.toJson());
    }

    public void quitMeeting() {
        // The creator is read before leaveMeeting clears group, so the posted quit message still
        // names the creator.
        String creator = getCallCreator();
        leaveMeeting();
        EventBus.post(MeetingMessageFactory.createQuitMessage(creator));
    }

    private void resetState() {
        speakerEnabled = false;
        muted = true;
        speaking = false;
        forceMuted = false;
        channelJoined = false;
        group = null;

        speakingAccounts.clear();
        mutedAccounts.clear();
        uidToAccount.clear();
    }

    private void sendMuteState() {
        // Status 3 means muted and 4 means unmuted, which is how handleChannelAttr updates
        // mutedAccounts for the other members.
        PushEvent.PersonInfo personInfo = new PushEvent.PersonInfo(getAccount(), muted ? 3 : 4);
        sendChannelAttr("person_" + getAccount(), personInfo.toJson());
    }

    private void sendSpeakingState() {
        // Publishes status 2 only while speaking; a stop is published through sendMuteState
        // instead.
        if (!speaking) return;

        PushEvent.PersonInfo personInfo = new PushEvent.PersonInfo(getAccount(), 2);
        sendChannelAttr("person_" + getAccount(), personInfo.toJson());
    }

    private void handleMeetingTypeAttr(PushEvent pushEvent) {
        // Type 0 clears every speaking request. A non-creator is forced muted on type 2; on type 0
        // the force is lifted, and a member who was muted while requesting to speak is unmuted.
        if (pushEvent.getMeetingInfo().getMeetingType() == 0) {
            speakingAccounts.clear();
        }

        if (!Me.get().isCurrentMe(getCallCreator())) {
            if (2 == pushEvent.getMeetingInfo().getMeetingType()) {
                forceMuted = true;
                setMute(true);
            } else if (pushEvent.getMeetingInfo().getMeetingType() == 0) {
                forceMuted = false;
                if (isMuted() && isSpeaking()) {
                    applySpeakingState(false, false);
                    setMute(false);
                }
            }
        }
        EventBus.post(pushEvent);
    }

    private void applySpeakingState(boolean speaking, boolean sendRequest) {
        this.speaking = speaking;
        // With sendRequest false, only the local flag changes; callers that follow with setMute
        // publish the state that way.
        if (!sendRequest) {
            return;
        }

        if (this.speaking) {
            sendSpeakingState();
        } else {
            sendMuteState();
        }
    }

    private void sendChannelMessage(String id, String msg) {
        // Messages are dropped silently unless a channel is joined.
        if (!isChannelJoined()) return;
        AgoraEngine.getInstance().sendChannelMessage(msg, id);
    }

    private void handleChannelMessage(String msg, String account) {
        MeetingMessage message = MeetingMessage.fromJson(msg);
        // A quit is honoured only when the sender is the creator. A file share whose access code
        // matches the stored one returns before posting, as does a non-creator quit. A
        // share-finished message removes the play info only when it comes from the current sharer.
        if (message.isQuitBy(getCallCreator())) {
            if (!getCallCreator().equalsIgnoreCase(account)) {
                return;
            }
            leaveMeeting();
        } else if (message.isFileShare()) {
            WpsSessionManager.WpsSession session = WpsSessionManager.getInstance().getPlayInfo(getChannelId());
            if (session != null && session.code != null && session.code.equals(message.getAccessCode())) {
                return;
            }

            WpsSessionManager.getInstance().putPlayInfo(getChannelId(), message.getAccessCode(), message.getServerHost());
            WpsSessionManager.getInstance().setShareId(account);
        } else if (message.isFileShareFinished() && WpsSessionManager.getInstance().getShareId() != null
                && WpsSessionManager.getInstance().getShareId().equals(account)) {
            WpsSessionManager.getInstance().removePlayInfo(getChannelId());
        }
        EventBus.post(message);
    }

    private void sendChannelAttr(String id, String msg) {
        if (!isChannelJoined()) return;
        AgoraEngine.getInstance().sendChannelAttr(id, msg);
    }

    private void handleChannelAttr(PushEvent pushEvent) {
        int status = pushEvent.getPersonInfo().getPersonStatus();
        // Status 2 marks the person as speaking and muted. Status 3 and 4 set and clear muted.
        // Status 0 and 1 are creator commands that act only on the current user while forceMuted;
        // every other case returns before posting.
        if (2 == status) {
            addSpeakingAccount(pushEvent.getPersonId());
            addMutedAccount(pushEvent.getPersonId());
        } else {
            removeSpeakingAccount(pushEvent.getPersonId());
            if (3 == status) {
                addMutedAccount(pushEvent.getPersonId());
            } else if (4 == status) {
                removeMutedAccount(pushEvent.getPersonId());
            } else if (status == 0) {
                if (!forceMuted || !Me.get().isCurrentMe(pushEvent.getPersonId())) return;
                applySpeakingState(false, false);
                setMute(false);
            } else if (1 == status) {
                if (!forceMuted || !Me.get().isCurrentMe(pushEvent.getPersonId())) {
                    return;
                }
                applySpeakingState(false, false);
                setMute(true);
            }
        }
        EventBus.post(pushEvent);
    }

    private void log(String msg) {
        // Each line records whether the callback ran on the main thread.
        AppLog.logInfo("AgoraManager", "isMainThread:"
                + (Thread.currentThread() == Looper.getMainLooper().getThread())
                + "\n"
                + msg);
    }

    public void channelJoin(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        AgoraEngine.getInstance().channelJoin(channelId);
    }

    private void setChannelJoined(boolean channelJoined) {
        this.channelJoined = channelJoined;
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private void addMutedAccount(String account) {
        // Checking and adding inside one lock keeps the list free of duplicates.
        synchronized (mutedAccounts) {
            if (!mutedAccounts.contains(account)) {
                mutedAccounts.add(account);
            }
        }
    }

    private void removeMutedAccount(String account) {
        mutedAccounts.remove(account);
    }

    private void addSpeakingAccount(String account) {
        synchronized (speakingAccounts) {
            if (!speakingAccounts.contains(account)) {
                speakingAccounts.add(account);
            }
        }
    }

    private void removeSpeakingAccount(String accountName) {
        speakingAccounts.remove(accountName);
    }

    public final String getCallCreator() {
        // Returns "" with no group, so Me.isCurrentMe and equalsIgnoreCase calls receive a
        // non-null creator.
        return group == null ? "" : group.callCreator;
    }

    public final String getAccount() {
        return account;
    }

    public final String getChannelId() {
        return group == null || TextUtils.isEmpty(group.channelId) ? "" : group.channelId;
    }

    public boolean isChannelJoined() {
        return channelJoined;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public ArrayList<String> getOnlineAccounts() {
        return new ArrayList<>(uidToAccount.values());
    }

    public void setGroup(XVoiceGroup group) {
        this.group = group;
    }

    public void login(String account, String token) {
        this.account = account;
        AgoraEngine.getInstance().login(account, token);
    }

    public void sendWpsUpdate(String accessCode, String serverHost) {
        MeetingMessage messageEcho2 = MeetingMessageFactory.createWpsUpdate(account, accessCode, serverHost);
        sendChannelMessage(messageEcho2.getId(), messageEcho2.toJson());
    }

    public void sendWpsSession(WpsSessionManager.WpsSession session) {
        MeetingMessage messageEcho2 = MeetingMessageFactory.createWpsSession(account, session);
        sendChannelMessage(messageEcho2.getId(), messageEcho2.toJson());
    }

    public void logout() {
        AgoraEngine.getInstance().logout();
        account = "";
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        AgoraEngine.getInstance().muteLocalAudio(muted);
        sendMuteState();
    }

    public void enableSpeaker2(boolean enabled) {
        this.speakerEnabled = enabled;
        AgoraEngine.getInstance().enableSpeaker(enabled);
    }

    public boolean isMutedAccount(String accountName) {
        // The own account is answered from the local flag, because this member's own attribute
        // updates are not added to the lists.
        if (this.account.equals(accountName)) return muted;
        return mutedAccounts.contains(accountName);
    }

    public boolean isSpeakingAccount(String accountName) {
        if (this.account.equals(accountName)) return speaking;
        return speakingAccounts.contains(accountName);
    }

    public void applySpeaking(boolean speaking) {
        applySpeakingState(speaking, true);
    }

    public void sendPersonMute(String account, boolean isMuteStatus) {
        // Only the creator may send per-person commands, and the creator's own account is written
        // as the sender inside the info.
        if (!getAccount().equalsIgnoreCase(getCallCreator())) return;

        PushEvent.PersonInfo personInfo = new PushEvent.PersonInfo(getAccount(), !isMuteStatus ? 1 : 0);
        sendChannelAttr("person_" + account, personInfo.toJson());
    }

    public void setForceMuted(boolean forceMuted) {
        // The flag changes locally for anyone, but only the creator publishes it, as meeting type
        // 2 or 0 under "meeting_<channel>", which other members handle in handleMeetingTypeAttr.
        this.forceMuted = forceMuted;

        if (!getAccount().equalsIgnoreCase(getCallCreator())) {
            return;
        }

        PushEvent.MeetingInfo meetingInfo = new PushEvent.MeetingInfo(getAccount(), forceMuted ? 2 : 0);
        sendChannelAttr("meeting_" + getChannelId(), meetingInfo.toJson());
    }

    public boolean isOnline(String account) {
        // The account is searched among all values in the uid map.
        return uidToAccount.containsValue(account);
    }

    public void setAppId2(String appId) {
        // The engines are rebuilt with the new id the next time they are used.
        AgoraEngine.getInstance().setAppId(appId);
    }
}
