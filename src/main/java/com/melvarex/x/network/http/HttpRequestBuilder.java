package com.melvarex.x.network.http;

import com.melvenix.android.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 组装并同步执行一个 HTTP 请求（在调用线程上）。请求发往应用设置的服务端地址：URL 中的主机部分换成
 * UrlUtils 的服务端地址，只保留路径与查询串。
 */
public class HttpRequestBuilder {
    private final String url;
    private String method = "GET";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    private int timeout = 15000;
    private int flag;
    private HttpCallback callback;

    public HttpRequestBuilder(String url) {
        this.url = url;
    }

    public HttpRequestBuilder post() {
        this.method = "POST";
        return this;
    }

    public HttpRequestBuilder contentType(String contentType) {
        return header("Content-Type", contentType);
    }

    public HttpRequestBuilder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequestBuilder body(String body) {
        this.body = body;
        return this;
    }

    public HttpRequestBuilder timeout(int timeoutMs) {
        this.timeout = timeoutMs;
        return this;
    }

    public HttpRequestBuilder flag(int flag) {
        this.flag = flag;
        return this;
    }

    public HttpRequestBuilder callback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    public Request build() {
        return new Request(this);
    }

    /**
     * 组装好的请求
     */
    public static final class Request {
        private final HttpRequestBuilder b;

        private Request(HttpRequestBuilder builder) {
            this.b = builder;
        }

        /**
         * 发出请求并把结果交给回调；返回响应体，失败时为 null
         */
        public String execute() {
            HttpURLConnection connection = null;
            try {
                URL original = new URL(b.url);
                connection = (HttpURLConnection) new URL(UrlUtils.buildUrl(original.getFile())).openConnection();
                connection.setRequestMethod(b.method);
                connection.setConnectTimeout(b.timeout);
                connection.setReadTimeout(b.timeout);
                for (Map.Entry<String, String> header : b.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (b.body != null) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(b.body.getBytes("UTF-8"));
                    out.close();
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String result = in == null ? "" : read(in);
                if (code >= 200 && code < 300) {
                    if (b.callback != null) b.callback.onUploadSuccess(code, result, b.flag);
                    return result;
                }
                if (b.callback != null) b.callback.onUploadFailure(code, result, b.flag);
            } catch (Exception e) {
                if (b.callback != null) b.callback.onUploadFailure(-1, e.getMessage(), b.flag);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }
    }
}
