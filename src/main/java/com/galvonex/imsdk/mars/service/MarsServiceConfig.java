package com.galvonex.imsdk.mars.service;

/**
 * The Mars settings the app hands to the IM core (ConnectConfig.setMarsListener, IMCore.setMarsListener).
 */
public interface MarsServiceConfig extends ServiceConfig {
}
