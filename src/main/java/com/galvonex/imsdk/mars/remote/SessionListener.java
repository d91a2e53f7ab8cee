package com.galvonex.imsdk.mars.remote;

/**
 * Session listener of the IM core; session changes arrive as connection status changes.
 */
public abstract class SessionListener implements ISessionListener {
    public abstract void onConnectionStatusChanged(int status, int longLink);

    @Override
    public void onSessionChanged(int cmd, int reason) {
        onConnectionStatusChanged(cmd, reason);
    }
}
