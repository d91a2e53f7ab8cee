package com.galvonex.imsdk.mars.service;

/**
 * Where and as whom the Mars service opens its session.
 */
public interface ServiceConfig {
    String getProductId();

    String getClientId();

    String getLongLinkHost();

    int getLongLinkPort();

    int getShortLinkPort();

    String getExtra();
}
