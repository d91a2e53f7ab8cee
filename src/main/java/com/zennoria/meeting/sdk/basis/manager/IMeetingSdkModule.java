/*
 * Plug-in contract for one meeting provider: reports its integer provider type and creates that
 * provider's video view and engine controller.
 */
package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.MeetingSdkController;
import com.zennoria.meeting.sdk.basis.ProviderSdkConfig;

public interface IMeetingSdkModule {
    int providerType();

    SurfaceView createView(Context context);

    MeetingSdkController createMeetingEngine(ProviderSdkConfig config);
}
