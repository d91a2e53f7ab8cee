package com.galvonex.meeting.module.audio;

import com.galvonex.common.util.AppStrings;
import com.galvonex.meeting.audio.provider.NameProvider;

/**
 * Supplies the display name for audio meetings from the host app's name.
 */
public class AudioConfigImpl implements NameProvider {

    @Override
    public String getName() {
        return AppStrings.getAppName();
    }
}
