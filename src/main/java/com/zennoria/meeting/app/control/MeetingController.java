/*
 * Keeps one shared controller that owns the active meeting SDK provider and a single
 * MeetingEventDispatcher. setProvider must run before the calls that depend on it: it releases any
 * previous provider, creates the new one for the given type and sends its events to the
 * dispatcher. Because of that, adapters added through addListener keep receiving events when the
 * provider is swapped. resetMediaState, createView and isDefaultProvider all read the state that
 * setProvider leaves behind.
 */
package com.zennoria.meeting.app.control;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.MeetingSdkController;
import com.zennoria.meeting.sdk.basis.ProviderSdkConfig;
import com.zennoria.meeting.sdk.basis.manager.SdkManager;

import org.json.JSONObject;

public class MeetingController {

    private static MeetingController instance;
    private MeetingEventDispatcher dispatcher = new MeetingEventDispatcher();
    private MeetingSdkController provider;
    private int providerType;

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static MeetingController getInstance() {
        if (instance == null) {
            instance = new MeetingController();
        }
        return instance;
    }

    public void setProvider(int type, ProviderSdkConfig config) {
        if (provider != null) {
            provider.release();
        }
        this.provider = SdkManager.getInstance().createMeetingEngine2(type, config);
        this.provider.setEventListener(dispatcher);
        this.providerType = type;
    }

    public void addListener(MeetingEventAdapter adapter) {
        dispatcher.addListener(adapter);
    }

    public void removeListener(MeetingEventAdapter adapter) {
        dispatcher.removeListener(adapter);
    }

    /**
     * Does nothing until setProvider has run; otherwise it applies the five media settings in the
     * order shown.
     */
    public void resetMediaState() {
        if (provider != null) {
            provider.setDefaultMuteRemoteAudio(false);
            provider.setDefaultMuteRemoteVideo(false);
            provider.enableCamera(false);
            provider.muteLocalAudio(true);
            provider.setSpeakerphoneOn(true);
        }
    }

    /**
     * providerType keeps its default of 0 until setProvider runs, so this returns false before
     * then.
     */
    public boolean isDefaultProvider() {
        return providerType == 1;
    }

    public MeetingSdkController getProvider() {
        return provider;
    }

    public void dispatchCommand(String params, JSONObject object) {
        dispatcher.dispatchCommand(params, object);
    }

    public SurfaceView createView(Context context) {
        return SdkManager.getInstance().createView2(providerType, context);
    }
}
