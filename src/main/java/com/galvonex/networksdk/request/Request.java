package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the app's server. Method 0 is GET (params in the query), 1 is POST (params as a
 * form). The server answers {"success", "errorCode", "error", "data"}; {@link #parse} receives the
 * data part (a string as it is, anything else as JSON text).
 */
public abstract class Request<T> {

    public static final int GET = 0;
    public static final int POST = 1;

    private int method;
    private final String url;
    private final Response.Listener<T> listener;
    private volatile boolean canceled;
    private int id;

    public Request(String url, Response.Listener<T> listener) {
        this(POST, url, listener);
    }

    public Request(int method, String url, Response.Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Response.Listener<T> getListener() {
        return listener;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * A new map on every call, so subclasses may add to it.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The body of a POST; null for GET.
     */
    public byte[] getBody() throws NetworkException {
        return method == GET ? null : encodeParams(getParams()).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The URL to call: for GET with the params as the query.
     */
    public String getRequestUrl() {
        if (method != GET) {
            return url;
        }
        String query = encodeParams(getParams());
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    protected abstract T parse(String data) throws ParseException;

    /**
     * Reads the server's envelope. HTTP errors and success=false give errors; the data part goes
     * to {@link #parse}.
     */
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            return Response.error(new NetworkException(response.getStatusCode(), "HTTP " + response.getStatusCode()));
        }
        String body = new String(response.getData(), Charset.forName("UTF-8"));
        try {
            JSONObject json = new JSONObject(body);
            boolean success = json.optBoolean("success");
            if (!success) {
                int errorCode = 0;
                Object code = json.opt("errorCode");
                if (code != null && !"".equals(code.toString())) {
                    try {
                        errorCode = Integer.parseInt(code.toString());
                    } catch (NumberFormatException ignored) {
                        // non-numeric codes stay 0
                    }
                }
                String error = json.has("error") ? json.optString("error") : json.optString("errorMessage", null);
                return Response.error(new ServerException(errorCode, error, json.isNull("data") ? "" : json.optString("data")));
            }
            String data = json.isNull("data") ? null : json.optString("data");
            return Response.success(parse(data));
        } catch (JSONException e) {
            return Response.error(new ParseException(e));
        } catch (ParseException e) {
            return Response.error(e);
        } catch (RuntimeException e) {
            return Response.error(new ParseException(e));
        }
    }

    public void deliverResponse(Response<T> response) {
        if (!canceled && listener != null) {
            listener.deliver(response);
        }
    }
}
