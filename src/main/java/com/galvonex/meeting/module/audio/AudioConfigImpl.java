package com.galvonex.meeting.module.audio;

import com.galvonex.config.AppConfig;
import java.io.File;

import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.audio.provider.NameProvider;

/**
 * Supplies the display name for audio meetings from the host app's name.
 */
public class AudioConfigImpl implements NameProvider {

    @Override
    public String getName() {
        return MeetingApi.getInstance().getAppInfoProvider().getAppName();
    }

    @Override
    public String getLogDir() {
        return AppConfig.getApplication().getFilesDir().getAbsolutePath() + File.separator;
    }
}
