package com.galvonex.imsdk.service;

/**
 * State of the bound IM service: 0 connected, 1 disconnected, 2 reconnected.
 */
public interface IServiceConnectListener {
    void onServiceStateChanged(int state);
}
