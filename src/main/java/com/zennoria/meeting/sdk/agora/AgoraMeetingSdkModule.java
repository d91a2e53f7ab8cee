/*
 * Module entry for the RTC-based controller. createMeetingEngine builds an AgoraMeetingEngine and
 * runs initEngine with the given config before returning it. createView makes renderer surfaces
 * through the RTC library, and providerType reports this module as provider 1.
 */
package com.zennoria.meeting.sdk.agora;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.MeetingSdkController;
import com.zennoria.meeting.sdk.basis.ProviderSdkConfig;
import com.zennoria.meeting.sdk.basis.manager.IMeetingSdkModule;

import io.agora.rtc.RtcEngine;

public class AgoraMeetingSdkModule implements IMeetingSdkModule {
    @Override
    public MeetingSdkController createMeetingEngine(ProviderSdkConfig config) {
        AgoraMeetingEngine agoraMeetingEngine = new AgoraMeetingEngine();
        agoraMeetingEngine.initEngine(config);
        return agoraMeetingEngine;
    }

    @Override
    public SurfaceView createView(Context context) {
        return RtcEngine.CreateRendererView(context);
    }

    @Override
    public int providerType() {
        return 1;
    }
}
