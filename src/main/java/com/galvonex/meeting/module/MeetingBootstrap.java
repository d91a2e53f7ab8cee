/*
 * Wires the meeting module to the host app. One static call creates each provider implementation
 * and hands it to the singleton that holds it: MeetingApi, LiveManager, VideoCreateHolder,
 * AudioProviderRegistry or MeetingFeatures. CallManager is then prepared. Some providers reach
 * each other through these singletons. For example, AudioConfigImpl.getName reads the app name
 * through the AppInfoProvider registered in the MeetingApi chain below.
 */
package com.galvonex.meeting.module;

import android.content.Context;

import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.meeting.call.CallManager;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.live.provider.LiveManager;
import com.galvonex.meeting.module.audio.AudioConfigImpl;
import com.galvonex.meeting.module.audio.AudioFlagsImpl;
import com.galvonex.meeting.module.audio.AudioResourcesImpl;
import com.galvonex.meeting.module.audio.FileShareImpl;
import com.galvonex.meeting.module.audio.WpsShareImpl;
import com.galvonex.meeting.module.bridge.LiveEnableImpl;
import com.galvonex.meeting.module.bridge.ShareLauncherImpl;
import com.galvonex.meeting.module.bridge.WebNavigatorImpl;
import com.galvonex.meeting.module.common.AppInfoImpl;
import com.galvonex.meeting.module.common.FileSelectImpl;
import com.galvonex.meeting.module.common.MuteSettingImpl;
import com.galvonex.meeting.module.common.ParticipantCountImpl;
import com.galvonex.meeting.module.common.PersonDetailNavigatorImpl;
import com.galvonex.meeting.module.common.PersonQueryImpl;
import com.galvonex.meeting.module.common.ReservationLimitImpl;
import com.galvonex.meeting.module.common.SelectPersonImpl;
import com.galvonex.meeting.module.unify.MeetingFeatureImpl;
import com.galvonex.meeting.module.video.VideoCreateImpl;
import com.galvonex.meeting.video.config.VideoCreateHolder;
import com.zennoria.meeting.app.unify.MeetingFeatures;

/**
 * 初始化会议模块
 */
public class MeetingBootstrap {

    /**
     * The context is stored by SelectPersonImpl and used for each Router.open it makes later, and
     * it is also handed to MeetingFeatures.init2.
     */
    public static void init(Context context) {
        //注册外部app需要实现的依赖
        MeetingApi.getInstance()
                .register(new SelectPersonImpl(context))
                .register(new PersonQueryImpl())
                .register(new ReservationLimitImpl())
                .register(new ParticipantCountImpl())
                .register(new MuteSettingImpl())
                .register(new PersonDetailNavigatorImpl())
                .register(new AppInfoImpl())
                .register(new ShareLauncherImpl())
                .register(new WebNavigatorImpl())
                .register(new FileSelectImpl())
        ;

        // LiveEnableImpl reads the team setting each time it is asked, so live screen sharing
        // follows that setting rather than a value fixed here.
        LiveManager.getInstance().register(new LiveEnableImpl());
        // 视频功能支持
        VideoCreateHolder.getInstance().setVideoConfig(new VideoCreateImpl());

        // AudioConfigImpl answers its name from the MeetingApi app info provider, so it relies on
        // AppInfoImpl having been registered in the chain above.
        AudioProviderRegistry.getInstance()
                .setNameProvider(new AudioConfigImpl())
                .setFileOpener(new FileShareImpl())
                .setMeetingActions(new WpsShareImpl())
                .setThemeResources(new AudioResourcesImpl())
                .setButtonStateProvider(new AudioFlagsImpl());
        // init2 runs with the context first, and the feature checker is set on the object it
        // returns.
        MeetingFeatures.getInstance().init2(context)
                .setEnableChecker(new MeetingFeatureImpl());

        // CallManager is prepared last, after every provider above has been registered or set.
        CallManager.getInstance().prepare();
    }


}
