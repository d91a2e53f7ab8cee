package com.dornemex.emp.config.store;

import com.dornemex.eas.eclite.model.Me;

/**
 * Who the per-user settings belong to: the signed-in user.
 */
public class UserContext {
    private static final UserContext INSTANCE = new UserContext();

    public static UserContext getInstance() {
        return INSTANCE;
    }

    public String getUserKey() {
        return Me.get().id;
    }
}
