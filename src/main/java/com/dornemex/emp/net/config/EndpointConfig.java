package com.dornemex.emp.net.config;

/**
 * The open API endpoint of the server environment the app is switched to.
 */
public class EndpointConfig {

    private static final EndpointConfig INSTANCE = new EndpointConfig();

    private String openEndpoint;

    public static EndpointConfig getInstance() {
        return INSTANCE;
    }

    public String getOpenEndpoint() {
        return openEndpoint;
    }

    public void setOpenEndpoint(String openEndpoint) {
        this.openEndpoint = openEndpoint;
    }
}
