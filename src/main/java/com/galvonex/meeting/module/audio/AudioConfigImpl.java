/*
 * Supplies the audio module's display name and its log directory: the name comes from the app info
 * provider registered in MeetingApi, and the log directory sits under the app's files directory.
 */
package com.galvonex.meeting.module.audio;

import com.galvonex.config.AppConfig;
import com.galvonex.meeting.audio.provider.NameProvider;
import com.galvonex.meeting.common.provider.MeetingApi;

import java.io.File;

public class AudioConfigImpl implements NameProvider {

    @Override
    public String getName() {
        return MeetingApi.getInstance().getAppInfoProvider().getAppName();
    }

    @Override
    public String getLogDir() {
        // The path ends with the separator, e.g. "/data/.../files/", so a file name can be
        // appended directly.
        return AppConfig.getApplication().getFilesDir().getAbsolutePath() + File.separator;
    }
}
