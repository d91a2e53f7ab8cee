package com.dornemex.emp.config.prefs;

import com.dornemex.eas.eclite.model.Me;

/**
 * The signed-in user's enterprise.
 */
public class EnterpriseConfig {

    private static final EnterpriseConfig INSTANCE = new EnterpriseConfig();

    public static EnterpriseConfig getInstance() {
        return INSTANCE;
    }

    public String getEid() {
        return Me.get().open_eid;
    }
}
