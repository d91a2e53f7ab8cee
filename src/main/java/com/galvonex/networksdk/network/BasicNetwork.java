package com.galvonex.networksdk.network;

import com.galvonex.networksdk.client.ClientProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network over HttpURLConnection for raw loads (page resources of any host): the request's
 * headers and body as given, no app credentials; any status is returned with its body. The first
 * three arguments (cache, retry and log hooks) are not used.
 */
public class BasicNetwork implements Network {

    private final ClientProvider client;
    private final NetworkConfig config;

    public BasicNetwork(Object cache, Object retryPolicy, Object logger, ClientProvider client, NetworkConfig config) {
        this.client = client;
        this.config = config;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetworkException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
            conn.setConnectTimeout(client.getConnectTimeoutMs());
            conn.setReadTimeout(client.getReadTimeoutMs());
            if (config != null && config.getLanguage() != null) {
                conn.setRequestProperty("Accept-Language", config.getLanguage());
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (request.getMethod() == Request.GET || body == null) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = in == null ? new byte[0] : IOUtils.toByteArray(in);
            if (in != null) {
                in.close();
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            return new NetworkResponse(status, data, headers);
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
