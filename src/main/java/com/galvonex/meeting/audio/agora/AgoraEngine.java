/*
 * Drives one Agora signalling engine and one RTC engine through a single lazily created instance,
 * so that joining or leaving a channel acts on both engines together. init must run first, because
 * it stores the context and the two callback objects that every engine built later is given. The
 * signalling engine is built, together with a fresh RTC engine, on first use or whenever appId
 * differs from currentAppId, the id the engines were last built with. setAppId destroys both
 * engines so that the next getter rebuilds them. onChannelJoined and onChannelLeft are protected
 * no-op hooks that run after a join and after a reset.
 */
package com.galvonex.meeting.audio.agora;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.audio.helper.AudioStateManager;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.utils.DeviceIdManager;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineEx;

public class AgoraEngine {
    private static final String TAG = AgoraManager.class.getSimpleName();

    private static AgoraEngine instance;

    private Context context;
    private IRtcEngineEventHandler rtcEventHandler;
    private IAgoraAPI.ICallBack signalCallBack;

    private AgoraAPIOnlySignal signalEngine;
    private RtcEngine rtcEngine;
    /**
     * Channel joined through channelJoin; null or empty means no channel, which makes resetChannel
     * and logout skip the leave calls.
     */
    private String mChannelId = null;
    private String account = null;
    private String appId = "YOUR_AGORA_APP_ID";
    /**
     * Both getters compare this with appId to decide whether to rebuild; it stays null until
     * getSignalEngine first runs.
     */
    private String currentAppId;

    private AgoraEngine() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AgoraEngine getInstance() {
        if (instance == null) {
            synchronized (AgoraEngine.class) {
                if (instance == null) {
                    instance = new AgoraEngine();
                }
            }
        }
        return instance;
    }

    void init(Context context, IRtcEngineEventHandler rtcEventHandler, IAgoraAPI.ICallBack signalCallBack) {
        // Keeping the application context stops this long-lived instance from holding on to a
        // shorter-lived caller's context.
        this.context = context.getApplicationContext();
        this.rtcEventHandler = rtcEventHandler;
        this.signalCallBack = signalCallBack;
    }

    protected void resetChannel() {
        if (getSignalEngine() != null && !TextUtils.isEmpty(mChannelId)) {
            // Deletes this account's "person_<account>" attribute, the same key AgoraManager
            // publishes mute and speaking state under, so the other members stop seeing this
            // account's status.
            getSignalEngine().channelDelAttr(mChannelId, new StringBuilder().append("person_").append(account).toString());
            leaveChannel2(mChannelId);
        }
        // Cleared and followed by dismiss and the hook even when no channel was joined, so a reset
        // always ends in the same state.
        mChannelId = null;
        AudioStateManager.getInstance().dismiss(true);
        onChannelLeft();
    }

    protected void onChannelJoined() {
    }

    protected void onChannelLeft() {
    }

    protected void login(String account, String token) {
        this.account = account;
        // getSignalEngine() runs before the argument list is evaluated, so currentAppId already
        // holds the id of the engine that performs the login.
        getSignalEngine().login(currentAppId, account, token, 0, DeviceIdManager.getInstance().getDeviceId());
    }

    protected void channelJoin(String channelId) {
        // Stored before joining so that later sendChannelAttr and sendChannelMessage calls address
        // this channel.
        this.mChannelId = channelId;
        joinRtcAndSignalChannel(channelId);
        onChannelJoined();
    }

    protected void sendChannelAttr(String id, String msg) {
        AppLog.logDebug(TAG, "sendChannelAttr: " + id + "|" + msg);
        getSignalEngine().channelSetAttr(mChannelId, id, msg);
    }

    protected void sendChannelMessage(String msg, String id) {
        AppLog.logDebug(TAG, "sendChannelMsg: " + msg + "|" + id);
        getSignalEngine().messageChannelSend(mChannelId, msg, id);
    }

    protected void enableSpeaker(boolean enabled) {
        getRtcEngine().setEnableSpeakerphone(enabled);
    }

    protected void logout() {
        if (getSignalEngine() != null) {
            if (!TextUtils.isEmpty(mChannelId)) {
                resetChannel();
            }

            getSignalEngine().logout();
        }
        account = null;
    }

    protected void muteLocalAudio(boolean muted) {
        getRtcEngine().muteLocalAudioStream(muted);
    }

    public RtcEngine getRtcEngine() {
        if (rtcEngine == null || !TextUtils.equals(currentAppId, appId)) {
            initRtcEngine();
        }
        return rtcEngine;
    }

    /**
     * An empty id is ignored; otherwise both engines are dropped and currentAppId is left
     * unchanged, so the mismatch makes the next getter build new engines for the new id.
     */
    void setAppId(String appId) {

        if (TextUtils.isEmpty(appId)) {
            return;
        }

        this.appId = appId;
        RtcEngine.destroy();
        rtcEngine = null;
        if (signalEngine != null) {
            signalEngine.destroy();
            signalEngine = null;
        }
    }

    private void initRtcEngine() {

        try {
            rtcEngine = RtcEngineEx.create(context, appId, rtcEventHandler);
            rtcEngine.disableVideo();
            rtcEngine.enableAudio();
            // Asks the SDK for speaker volume reports every 350 ms with smoothing factor 3; these
            // reports arrive in AgoraManager's onAudioVolumeIndication.
            rtcEngine.enableAudioVolumeIndication(350, 3, false);
            rtcEngine.setLogFile(AudioProviderRegistry.getInstance().getNameProvider().getLogDir() + "agora.log");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AgoraAPIOnlySignal getSignalEngine() {
        // recreate the signal engine (and RTC engine) whenever the app id has changed
        if (signalEngine == null || !TextUtils.equals(currentAppId, appId)) {
            if (signalEngine != null) {
                signalEngine.destroy();
            }

            signalEngine = AgoraAPIOnlySignal.getInstance(context, appId);
            signalEngine.callbackSet(signalCallBack);
            signalEngine.start();
            initRtcEngine();
            currentAppId = appId;
        }
        return signalEngine;
    }

    private void joinRtcAndSignalChannel(String channelId) {
        Log.d("AgoraManager", "apiChannelJoin: ");
        getSignalEngine().channelJoin(channelId);
        // Joins RTC with no token and with the signalling login uid, so that RTC uids match the
        // uids that AgoraManager maps to account names.
        getRtcEngine().joinChannel(null, channelId, "", AgoraManager.getInstance().getLoginUid());
    }

    private void leaveChannel2(String channelId) {
        Log.d("AgoraManager", "apiChannelLeave: ");
        getSignalEngine().channelLeave(channelId);
        getRtcEngine().leaveChannel();
    }
}
