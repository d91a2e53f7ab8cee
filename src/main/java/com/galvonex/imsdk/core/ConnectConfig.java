/*
 * Mutable holder of connection settings (host, open token, device id, user agent and a Mars
 * service config) that callers fill through setters and the IM cores read. PushIMCore reads the
 * host and token. ServiceIMCore reads the token, device id, user agent and host. YunIMMars.login
 * reads the host and the Mars service config, then passes the whole object to the Mars service
 * proxy.
 */
package com.galvonex.imsdk.core;

import com.galvonex.imsdk.mars.service.MarsServiceConfig;

public class ConnectConfig {
    private String host;
    private String openToken;
    private String deviceId;
    private String userAgent;
    private MarsServiceConfig marsListener;

    public void setMarsListener(MarsServiceConfig marsListener) {
        this.marsListener = marsListener;
    }

    public MarsServiceConfig getMarsListener() {
        return marsListener;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHost() {
        return host;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
