package com.galvonex.account.manager;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.settings.DefaultLogo;

/**
 * The signed-in account. Sign-in is not part of this build: the stand-in user ({@link Me}) is
 * always signed in.
 */
public class AccountManager {

    public static boolean isLoggedIn() {
        return Me.get() != null && Me.get().id != null;
    }

    /**
     * Forwarding is off in restricted mode.
     */
    public static boolean isForwardEnabled() {
        return !DefaultLogo.isRestrictedMode();
    }
}
