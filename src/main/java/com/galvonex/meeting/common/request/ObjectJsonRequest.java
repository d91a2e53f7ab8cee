/*
 * Network request whose body is a Java object turned into JSON by the shared Gson and whose reply
 * is parsed back into a given class. Callers build one through newRequest or newEmptyRequest and
 * may call setUseSign or setMethodParams. They then either queue it with send or wait for the
 * Response with post, both through NetworkManager. The overridden getHeaders, getParams,
 * getPureJSON and parse supply the headers, parameters, body and result to PureJSONRequest.
 */
package com.galvonex.meeting.common.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;

public class ObjectJsonRequest<T> extends PureJSONRequest<T> {

    /**
     * When true, getHeaders adds the appkey header and, if the "runtime" service exists, a
     * signature header.
     */
    private boolean useSign = false;
    private Object requestObject;
    private Class<T> classOfT;
    private Map<String, String> methodParams;

    public ObjectJsonRequest(String url, Response.Listener<T> callback) {
        super(url, callback);
    }

    public ObjectJsonRequest(String url, Response.Listener<T> callback, Object o, Class<T> classOfT) {
        super(url, callback);
        this.requestObject = o;
        this.classOfT = classOfT;
    }

    /**
     * Builds a request typed to String, so parse skips Gson and the callback receives the response
     * text unchanged.
     */
    public static ObjectJsonRequest newEmptyRequest(String url, Response.Listener<String> callback, Object o) {
        ObjectJsonRequest objectJsonRequest = new ObjectJsonRequest<String>(url, callback, o, String.class);
        return objectJsonRequest;
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, Response.Listener<T> callback, Class<T> classOfT,
                                                      Object o) {
        ObjectJsonRequest objectJsonRequest = new ObjectJsonRequest<T>(url, callback, o, classOfT);
        return objectJsonRequest;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (useSign) {
            Map map = super.getHeaders();
            map.put("appkey", "eHVudG9uZw");
            IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
            if (runtimeService != null) {
                map.put("signature", runtimeService.headerSignature());
            }
            return map;
        }
        else {
            return super.getHeaders();
        }
    }

    @Override
    public Map<String, String> getParams() {
        // Parameters given through setMethodParams take precedence over whatever the parent
        // supplies.
        if (methodParams != null) {
            return methodParams;
        }
        return super.getParams();
    }

    @Override
    public String getPureJSON() throws JSONException {
        // With no request object the body is an empty JSON object, "{}", rather than null.
        if (requestObject == null) {
            return "{}";
        } else {
            Gson gson = GsonProvider.getGson();
            String jsonStr = gson.toJson(requestObject);
            return jsonStr;
        }
    }

    @Override
    protected T parse(String response) throws ParseException {
        T t;
        try {
            // String and Object result types skip Gson: the raw text is returned, and a null
            // response becomes an empty string. Any other class goes through Gson, and a null
            // result, which Gson returns for empty input, is turned into a ParseException.
            if (classOfT != String.class && classOfT != Object.class) {
                t = GsonProvider.getGson().fromJson(response, classOfT);
                if (t == null) {
                    throw new ParseException(new Throwable());
                }
                return t;
            }
            t = (T) (response == null ? "" : response);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new ParseException(e.getCause());
        }
        return t;
    }

    public Response<T> post() {
        return NetworkManager.getInstance().performSync(this);
    }

    public long send() {
        return NetworkManager.getInstance().performAsync(this);
    }

    public void setMethodParams(Map<String, String> params) {
        this.methodParams = params;
        // Also sets the request method to code 0, overwriting any method set earlier, so call this
        // after anything else that sets the method.
        this.setMethod(0);
    }

    /**
     * Returns this so the call can be chained, for example
     * newRequest(...).setUseSign(true).send().
     */
    public ObjectJsonRequest setUseSign(boolean useSign) {
        this.useSign = useSign;
        return this;
    }
}
