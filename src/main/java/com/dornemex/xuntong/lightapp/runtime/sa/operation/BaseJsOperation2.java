/*
 * Runs one JS bridge call. handle builds a JsCallback for the caller's callback id, parses the
 * JSON into a JsRequest, and hands both to the subclass's execute. An operation that marks the
 * callback async answers later by itself; otherwise handle sends callback.getResult() through
 * JsResultDispatcher once execute returns or throws. setJsContext and setBridgeData must be called
 * before handle, because the callback captures the context and bridge data at that moment.
 * Operations that also implement ActivityResultHandler are registered with the BridgeData before
 * execute, and findArg, runOnUi and runDelayed give subclasses host objects and main-thread
 * posting.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.context.JsContext;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

/**
 * JS Bridge操作基类.
 */
public abstract class BaseJsOperation2 {

    protected Activity mActivity;
    protected JsRequest request;
    protected JsCallback callback;


    /**
     * Host objects passed at construction, searched in order by findArg.
     */
    private Object[] extraArgs;
    private JsContext jsContext;
    private AppInfo appInfo;
    private BridgeData bridgeData;
    /**
     * Bound to the main looper, so runnables posted by runOnUi and runDelayed execute on the UI
     * thread whatever thread handle ran on.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    public BaseJsOperation2(Activity mActivity, Object... extra) {
        this.mActivity = mActivity;
        this.extraArgs = extra;
    }

    /**
     * 处理具体的JS接口.
     */
    public void handle(String jsonData, String appId, String callbackId) {
        callback = new JsCallback(jsContext);
        callback.setCallbackId(callbackId);
        callback.setBridgeData(bridgeData);
        callback.setOperation(this);
        callback.setAppId(appId);

        request = new JsRequest();
        request.setCallbackId(callbackId);
        try {
            // A parse failure answers the call at once and execute is never reached, so subclasses
            // can rely on a parsed request.
            request.parse(jsonData);
        } catch (Exception e) {
            callback.fail(e.getMessage());
            callback.send();
            return;
        }

        boolean isActivityResultHandler = this instanceof ActivityResultHandler;
        // Registered before execute so an Activity result started inside execute can reach this
        // operation; without bridge data no registration happens.
        if (isActivityResultHandler && bridgeData != null) {
            bridgeData.addActivityResultHandler((ActivityResultHandler) this);
        }
        try {
            execute(request, callback);
        } catch (Exception e) {
            // Also a host lacking what the operation needs (IllegalArgumentException). The failure
            // goes out once: below for a synchronous call, here for one that said it answers later.
            Log.e("BaseJsOperation", "dispose " + e.getMessage());
            callback.fail(e.getMessage());
            if (callback.isAsync()) {
                callback.complete();
            }
        } finally {
            // 同步操作在此直接回调结果
            if (!callback.isAsync()) {
                // Only synchronous calls are unregistered here; an async operation is not
                // unregistered by handle.
                if (bridgeData != null && isActivityResultHandler) {
                    bridgeData.removeActivityResultHandler((ActivityResultHandler) this);
                }
                // Reads the callback id from the request, which handle set to the same callbackId,
                // and sends whatever result execute or the catch above left on the callback.
                JsResultDispatcher.getInstance().sendCallback(jsContext, appId, request.getCallbackId(), callback.getResult());
            }
        }
    }

    public abstract void execute(JsRequest request, JsCallback callback) throws Exception;

    public void setBridgeData(BridgeData bridgeData) {
        this.bridgeData = bridgeData;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public JsContext getJsContext() {
        return jsContext;
    }

    public BridgeData getBridgeData() {
        return bridgeData;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    protected void runDelayed(Runnable runnable, long delayMill) {
        mUiHandler.postDelayed(runnable, delayMill);
    }

    public void setJsContext(JsContext jsContext) {
        this.jsContext = jsContext;
    }

    public <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        T data = null;
        try {
            // A malformed string is only logged and yields null, so callers check the result for
            // null instead of catching.
            data = GsonProvider.getSerializeNullsGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.e("BaseJsOperation", "解析参数异常");
        }
        return data;
    }

    protected void runOnUi(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    /**
     * 从上下文参数中查找指定类型的参数.
     *
     * @param argClz 参数类型
     */
    public <T> T findArg(Class argClz) throws IllegalArgumentException {
        // With no extras array the lookup ends here, before the Activity fallback below; a null
        // class also yields null.
        if (extraArgs == null || argClz == null) {
            return null;
        }
        for (Object arg : extraArgs) {
            // The first matching extra wins, so the order given at construction decides between
            // two objects of compatible types.
            if (arg != null && argClz.isInstance(arg)) {
                return (T) arg;
            }
        }
        // The Activity is tried only after every extra, e.g. findArg(Activity.class) returns an
        // Activity passed as an extra before mActivity.
        if (mActivity != null && argClz.isInstance(mActivity)) {
            return (T) mActivity;
        }
        return null;
    }

}
