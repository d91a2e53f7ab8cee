package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

import java.nio.charset.Charset;

/**
 * A POST whose body is the JSON text of {@link #getPureJSON}.
 */
public abstract class PureJSONRequest<T> extends Request<T> {

    public PureJSONRequest(String url, Response.Listener<T> listener) {
        super(POST, url, listener);
    }

    public PureJSONRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws NetworkException {
        if (getMethod() == GET) {
            return null;
        }
        try {
            String json = getPureJSON();
            return (json == null ? "{}" : json).getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            throw new NetworkException(e);
        }
    }
}
