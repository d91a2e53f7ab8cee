/*
 * setup stores the call's context, ids and raw JSON, parses the JSON into the subclass's Data
 * type, runs afterSetup with an extra object, then calls execute with the parsed value. Results
 * leave through JsResultDispatcher.sendResult as a JSON string built by buildResult, so each
 * success or failure method sends one reply immediately. The Data type is resolved by reflection
 * from the type argument the subclass gives to BaseOperation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.context.JsContext;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.android.service.base.IProguard;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseOperation<Data extends IProguard> {

    protected String callbackId;
    protected String jsonData;
    protected String mUrl;
    protected String appId;

    protected JsContext jsContext;
    protected BridgeData operationModel;
    protected Activity mActivity;
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Parsed request body; stays null when the body is empty or Data is an interface.
     */
    private Data data;

    protected void callbackSuccess(JSONObject result) {
        // Success replies carry errorCode "1" and an empty error message; callbackSuccessDetailed
        // lets the caller choose both.
        JsResultDispatcher.getInstance().sendResult(jsContext, appId, callbackId, buildResult(true, "", "1", result));
    }

    protected void callbackSuccessDetailed(String message, String errorCode, JSONObject result) {
        JsResultDispatcher.getInstance().sendResult(jsContext, appId, callbackId, buildResult(true, message, errorCode, result));
    }

    protected void onFail(String message) {
        JsResultDispatcher.getInstance().sendResult(jsContext, appId, callbackId, buildResult(false, message, "1", null));
    }

    protected void onFail(int errorCode, String message) {
        JsResultDispatcher.getInstance().sendResult(jsContext, appId, callbackId, buildResult(false, message, errorCode + "", null));
    }

    /**
     * Fields and parsed data are set first so afterSetup and execute see them; a parse failure
     * throws out of setup before execute runs.
     */
    public void setup(JsContext jsContext, String url, String appId, String callbackId, String data, Activity activity, BridgeData operationModel, Object extData) {
        initFields(jsContext, url, appId, callbackId, data, activity, operationModel);
        afterSetup(extData);
        execute(this.data);
    }

    private void initFields(JsContext jsContext, String url, String appId, String callbackId, String data, Activity activity, BridgeData operationModel) {
        Log.d("BaseOperation", "preDisposeData   callbackId=" + callbackId + " || jsonData=" + data);
        this.jsContext = jsContext;
        this.mUrl = url;
        this.appId = appId;
        this.callbackId = callbackId;
        this.mActivity = activity;
        this.operationModel = operationModel;
        this.jsonData = data;
        this.data = parseData(jsonData);
    }

    protected void afterSetup(Object extra) {

    }

    // 子类自己实现
    protected abstract void execute(Data data);

    protected Data parseData(String data) throws com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException {
        // Only the direct superclass is read, so the type argument is found when the subclass
        // itself extends BaseOperation<SomeData>.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null && types.length > 0 && !TextUtils.isEmpty(data)) {
                // When the argument is an interface, such as IProguard itself, there is no
                // concrete type to build, so null is returned and subclasses have only the raw
                // jsonData field.
                if (Class.class.isInstance(types[0]) && ((Class) types[0]).isInterface()) {
                    //通用
                    return null;
                }
                try {
                    // Every parse failure, including non-Gson throwables, is rethrown as the
                    // runtime package's IllegalArgumentException carrying the original message.
                    this.data = (Data) GsonProvider.getSerializeNullsGson().fromJson(data, types[0]);
                } catch (JsonSyntaxException e) {
                    throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(e.getMessage());
                } catch (JsonIOException e) {
                    throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(e.getMessage());
                } catch (Throwable throwable) {
                    throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(throwable.getMessage());
                }
            }
        }
        // Reached for an empty body or an unparameterized superclass; the field then keeps its
        // prior value, null on a first setup.
        return this.data;
    }

    public static String buildResult(boolean success, String errorMessage, String errorCode, Object data) {
        JSONObject object = new JSONObject();
        try {
            // success is stored as the string "true" or "false", not as a JSON boolean.
            object.put("success", String.valueOf(success));
            object.put("error", errorMessage);
            object.put("errorCode", errorCode);
            // org.json drops a key whose value is null, so onFail("bad") yields
            // {"success":"false","error":"bad","errorCode":"1"} with no data key.
            object.put("data", data);
        } catch (Exception e) {
            Log.e("BaseOperation", e.getMessage());
        }
        // Put failures are only logged, so the returned string may lack fields but is still a JSON
        // object.
        return object.toString();
    }


}
