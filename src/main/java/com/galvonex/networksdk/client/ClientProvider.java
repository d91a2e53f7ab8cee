package com.galvonex.networksdk.client;

/**
 * The HTTP client settings shared by raw resource loads: connect and read timeouts.
 */
public class ClientProvider {

    private static final ClientProvider DEFAULT = new ClientProvider(15000, 30000);

    private final int connectTimeoutMs;
    private final int readTimeoutMs;

    private ClientProvider(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    public static ClientProvider getDefaultClient() {
        return DEFAULT;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }
}
