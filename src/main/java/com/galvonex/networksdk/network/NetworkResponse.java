package com.galvonex.networksdk.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * A raw HTTP reply: status code, headers and body.
 */
public class NetworkResponse {

    private final int statusCode;
    private final byte[] data;
    private final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getData() {
        return data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
