package com.dornemex.eas.eclite.support.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Sends a request of the older network layer and reads the answer into the response, on the
 * calling thread (never the main thread).
 */
public class NetClient {

    private static final int TIMEOUT_MS = 30000;

    public static void sendRequest(NetRequest request, NetResponse response) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NetParam param : request.getParams()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean get = "GET".equalsIgnoreCase(request.getMethod());
            String url = request.getUrl();
            if (get && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes(Charset.forName("UTF-8")));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                response.setError(status, "HTTP " + status);
                return;
            }
            response.decode(readAll(conn.getInputStream()));
        } catch (IOException e) {
            response.setError(-1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void execute(NetRequest request, NetResponse response) {
        sendRequest(request, response);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), Charset.forName("UTF-8"));
    }
}
