package com.galvonex.assistant;

import com.melvenix.android.data.settings.TeamConfig;

/**
 * Which version of the assistant's server API the team uses.
 */
public class AssistantConfig {

    /** The v3 endpoints, when the team's config turns them on ("assistantV3" = 1). */
    public static boolean isV3Enabled() {
        return TeamConfig.getInt("assistantV3", 0) == 1;
    }
}
