package com.galvonex.imsdk.service;

/**
 * Listener the app adds to the IM core for the state of its service.
 */
public interface ServiceListener extends IServiceConnectListener {
}
