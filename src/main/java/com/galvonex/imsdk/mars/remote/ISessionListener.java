package com.galvonex.imsdk.mars.remote;

/**
 * Session events handed on by MarsServiceProxy.
 */
public interface ISessionListener {
    int onOpenSession(int sessionCode, String dns);

    void onSessionChanged(int cmd, int reason);
}
