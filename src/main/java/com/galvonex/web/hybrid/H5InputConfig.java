/*
 * Reports whether the team int preference "h5InputAccept" equals 1; any other value means
 * disabled.
 */
package com.galvonex.web.hybrid;

import com.melvenix.android.data.settings.TeamConfig;

public class H5InputConfig {

    public static boolean isInputAcceptEnabled() {
        return TeamConfig.getIntPref("h5InputAccept") == 1;
    }

}
