package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.context.JsContext;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;

import org.json.JSONObject;

/**
 * The result of one JS call: success flag, error text and code, and data. A synchronous operation
 * only fills it and the bridge sends it when execute returns; an operation that answers later
 * marks it async (or keeps the callback) and sends it itself: send and onResult send at once;
 * success, onFail, complete and finish send and end the call (the operation stops waiting for
 * activity results, so a later result is not answered again).
 */
public class JsCallback {

    private final JsContext jsContext;
    private String callbackId;
    private String appId;
    private BridgeData bridgeData;
    private BaseJsOperation2 operation;
    private boolean async;
    private boolean keepCallback;
    private boolean success = true;
    private String error = "";
    private int errorCode = 1;
    private Object data;

    public JsCallback(JsContext jsContext) {
        this.jsContext = jsContext;
    }

    public static String buildResult(boolean success, String errorMessage, String errorCode, Object data) {
        JSONObject object = new JSONObject();
        try {
            object.put("success", String.valueOf(success));
            object.put("error", errorMessage);
            object.put("errorCode", errorCode);
            object.put("data", data);
        } catch (Exception e) {
            Log.e("JsCallback", String.valueOf(e.getMessage()));
        }
        return object.toString();
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBridgeData(BridgeData bridgeData) {
        this.bridgeData = bridgeData;
    }

    public void setOperation(BaseJsOperation2 operation) {
        this.operation = operation;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * True once the operation said it answers later, by setAsync or setKeepCallback.
     */
    public boolean isAsync() {
        return async || keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setResult(JSONObject result) {
        this.data = result;
    }

    public String getResult() {
        return buildResult(success, error, String.valueOf(errorCode), data);
    }

    /**
     * Marks the call failed without sending.
     */
    public void fail(String error) {
        this.success = false;
        this.error = error;
    }

    public void send() {
        JsResultDispatcher.getInstance().sendCallback(jsContext, appId, callbackId, getResult());
    }

    /**
     * Sends the result as it stands and ends the call.
     */
    public void finish() {
        complete();
    }

    /**
     * Sends a success with the given data.
     */
    public void success(JSONObject result) {
        successWithResult(result);
        complete();
    }

    /**
     * Marks success with the given data, without sending.
     */
    public void successWithResult(JSONObject result) {
        this.success = true;
        this.data = result;
    }

    public void onFail(String error) {
        fail(error);
        complete();
    }

    /**
     * A further answer on a kept callback, e.g. each time an intercepted back key is pressed.
     */
    public void onResult(Object result) {
        this.success = true;
        this.data = result;
        send();
    }

    /**
     * Sends the result as it stands and ends the call: the operation stops waiting for activity
     * results.
     */
    public void complete() {
        send();
        if (bridgeData != null && operation instanceof ActivityResultHandler) {
            bridgeData.removeActivityResultHandler((ActivityResultHandler) operation);
        }
    }
}
