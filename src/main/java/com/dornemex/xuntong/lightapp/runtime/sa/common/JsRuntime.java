package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.LightAppRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.task.PriorityTask;
import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IOperationAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IntentDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Runs the page's bridge calls. A call is "<scheme prefix>method:callbackId:urlEncodedJson"; the
 * method names come from the bridge modules (IJsBridgeModule). Typed operations (BaseOperation)
 * run on the executor with their registered service; the others (BaseJsOperation2) are built with
 * the activity and the host's extra arguments and run at once on the calling (main) thread.
 * An unknown method is answered with a failure.
 */
public class JsRuntime {

    private static final String TAG = "JsRuntime";

    private final Executor executor;
    private final LightAppRuntime runtime;
    private final List<String> prefixes = new ArrayList<>();
    private final Map<String, Class<? extends BaseJsOperation2>> jsOperations = new HashMap<>();
    private final Map<String, Class<? extends BaseOperation>> operations = new HashMap<>();

    public JsRuntime(Executor executor, LightAppRuntime runtime) {
        this.executor = executor;
        this.runtime = runtime;
    }

    /**
     * Accepts calls of the scheme and loads the operations of the bridge modules (once).
     */
    public void initJs(Context context, String scheme) {
        String prefix = JsSchemeRegistry.getInstance(context).getSchemeMap().get(scheme);
        if (prefix != null && !prefixes.contains(prefix)) {
            prefixes.add(prefix);
        }
        if (jsOperations.isEmpty() && operations.isEmpty()) {
            for (IJsBridgeModule module : runtime.getModules(context)) {
                module.registerBaseJsOperation(jsOperations);
                module.registerBaseOperation(operations);
            }
        }
    }

    /** method, callbackId, params; null when the message is no bridge call. */
    private String[] parseCall(String message) {
        if (message == null) {
            return null;
        }
        for (String prefix : prefixes) {
            if (message.startsWith(prefix)) {
                String[] parts = message.substring(prefix.length()).split(":", 3);
                if (parts.length < 2 || TextUtils.isEmpty(parts[0])) {
                    return null;
                }
                String params = "";
                if (parts.length == 3) {
                    try {
                        params = URLDecoder.decode(parts[2], "UTF-8");
                    } catch (Exception e) {
                        params = parts[2];
                    }
                }
                return new String[]{parts[0], parts[1], params};
            }
        }
        return null;
    }

    /**
     * True when the message called a typed operation, which then runs on the executor.
     */
    public boolean parseOperation(final HybridHost host, final String pageUrl, String message, final Activity activity,
                                  final BridgeData bridgeData, Map<Class<? extends BaseOperation>, Object> services) {
        final String[] call = parseCall(message);
        if (call == null) {
            return false;
        }
        final Class<? extends BaseOperation> clazz = operations.get(call[0]);
        if (clazz == null) {
            return false;
        }
        final Object service = services.get(clazz);
        executor.execute(new PriorityTask(0, new Runnable() {
            @Override
            public void run() {
                try {
                    Constructor<? extends BaseOperation> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    constructor.newInstance().setup(host, pageUrl, null, call[1], call[2], activity, bridgeData, service);
                } catch (Exception e) {
                    Log.e(TAG, "operation " + call[0] + ": " + e);
                    JsResultDispatcher.getInstance().sendCallback(host, null, call[1],
                            JsCallback.buildResult(false, String.valueOf(e.getMessage()), "1", null));
                }
            }
        }));
        return true;
    }

    /**
     * Runs a bridge call on a BaseJsOperation2. The operation gets the host's extra arguments plus
     * the page and the intent dispatcher; the app id comes from an IOperationAppIdProvider among
     * them.
     */
    public void parseXuntong(Activity activity, HybridHost host, String message, BridgeData bridgeData,
                             IntentDispatcher intentDispatcher, Object[] args) {
        String[] call = parseCall(message);
        if (call == null) {
            return;
        }
        List<Object> extra = new ArrayList<>(Arrays.asList(args));
        extra.add(host);
        extra.add(intentDispatcher);
        String appId = null;
        for (Object arg : args) {
            if (arg instanceof IOperationAppIdProvider) {
                appId = ((IOperationAppIdProvider) arg).getAppId();
            }
        }
        Class<? extends BaseJsOperation2> clazz = jsOperations.get(call[0]);
        BaseJsOperation2 operation = clazz == null ? null : create(clazz, activity, extra.toArray());
        if (operation == null) {
            JsResultDispatcher.getInstance().sendCallback(host, appId, call[1],
                    JsCallback.buildResult(false, "not support: " + call[0], "1", null));
            return;
        }
        operation.setJsContext(host);
        operation.setBridgeData(bridgeData);
        operation.setAppInfo(new AppInfo(appId, host.getUrl()));
        operation.handle(call[2], appId, call[1]);
    }

    /**
     * Operations declare (Activity, Object...) or just (Activity), not always public.
     */
    private static BaseJsOperation2 create(Class<? extends BaseJsOperation2> clazz, Activity activity, Object[] extra) {
        try {
            Constructor<? extends BaseJsOperation2> constructor = clazz.getDeclaredConstructor(Activity.class, Object[].class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, extra);
        } catch (NoSuchMethodException e) {
            try {
                Constructor<? extends BaseJsOperation2> constructor = clazz.getDeclaredConstructor(Activity.class);
                constructor.setAccessible(true);
                return constructor.newInstance(activity);
            } catch (Exception inner) {
                Log.e(TAG, "create " + clazz.getName() + ": " + inner);
            }
        } catch (Exception e) {
            Log.e(TAG, "create " + clazz.getName() + ": " + e);
        }
        return null;
    }
}
