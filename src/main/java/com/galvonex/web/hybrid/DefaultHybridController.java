/*
 * Default light-app controller that turns URLs raised by a hybrid page into native operations,
 * through a JsRuntime that runs on the controller's own thread pool. The constructor builds the
 * pool and loads every registered JS scheme. parse first tries the registered operation services,
 * then falls back to the fixed-prefix handler, which gets the extra arguments added through
 * addArguments. Activity results and intents go to handler objects that parse also passes to the
 * runtime, and release tears these down and shuts the pool.
 */
package com.galvonex.web.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.LightAppRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsSchemeRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IntentDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.logsdk.AppLog;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 轻应用控制器实现
 */

public class DefaultHybridController implements HybridController {
    private static final String TAG = "c";

    private JsRuntime jsRuntime; // 用于解析轻应用 js 调用的运行时
    private Activity activity;
    private HybridHost host; // 轻应用宿主
    /**
     * Maps an operation class to its handler object; register fills it and each parse passes it to
     * the runtime. Each put and get on the wrapper is synchronized.
     */
    private Map<Class<? extends BaseOperation>, Object> services = Collections.synchronizedMap(new HashMap<Class<? extends BaseOperation>, Object>()); //用于存放对应控制器的service
    private BridgeData resultHandler = new BridgeData(); // Activity 返回值
    private IntentDispatcher intentHandler = new IntentDispatcher();
    private ThreadPoolExecutor threadPool;
    private List<Object> extraArgs = new ArrayList<>(); // js调用的拓展参数
    /**
     * addArguments sets this so toArgArray rebuilds argsCache on next use; it starts true so the
     * first call builds the array.
     */
    private boolean argsDirty = true;
    private Object[] argsCache;

    public DefaultHybridController(Activity activity, HybridHost hybrid) {
        this.activity = activity;
        this.host = hybrid;
        initRuntime();
    }

    private void initRuntime() {
        // Core size 1, maximum 2 × CPU count + 1, idle extra threads kept 60 s. The
        // PriorityBlockingQueue is unbounded (128 is only its initial capacity), so submitted
        // tasks queue rather than adding threads past the core one.
        threadPool = new ThreadPoolExecutor(1, 2 * Runtime.getRuntime().availableProcessors() + 1, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(128), new ThreadFactory() {

            private final AtomicInteger threadCounter = new AtomicInteger();

            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "WebViewThreadPool#" + threadCounter.getAndIncrement());
            }
        }
        );
        jsRuntime = new JsRuntime(threadPool, LightAppRuntime.getDefault());

        // load basic schema
        Set<String> basicJsList = JsSchemeRegistry.getInstance(activity.getApplicationContext()).getSchemeMap().keySet();
        for (String scheme : basicJsList) {
            AppLog.logInfo(TAG, "initJs: " + scheme);
            jsRuntime.initJs(activity.getApplicationContext(), scheme);
        }
    }

    /**
     * Returns the same array instance until addArguments marks it dirty; e.g. after adding A and
     * B, every parse gets [A, B] until the next add.
     */
    private Object[] toArgArray() {
        if (argsDirty || argsCache == null) {
            argsDirty = false;
            argsCache = new Object[extraArgs.size()];
            extraArgs.toArray(argsCache);
        }
        return argsCache;
    }

    @Override
    public HybridController register(Class<? extends BaseOperation> clazz, Object obj) {
        services.put(clazz, obj);
        return this;
    }

    @Override
    public void handleIntent(Context activity, Intent intent) {
        intentHandler.handleIntent(activity, intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is stored in resultHandler for operations that parse started; false is
        // returned in every case.
        resultHandler.onActivityResult(requestCode, resultCode, intent);
        return false;
    }

    @Override
    public void onEvent(JsEvent event, IProguardKeeper callback) {
        JsEventDispatcher.getInstance().onEvent(host, event, callback);
    }

    @Override
    public boolean parse(String url) {
        Log.i(TAG, "parse: " + url);
        // A true from the runtime means a registered operation handled the URL, so the prefix
        // fallback is skipped.
        if (jsRuntime.parseOperation(host, host.getUrl(), url, activity, resultHandler, services)) {
            return true;
        }
        if (url.startsWith("xuntong:")) {
            jsRuntime.parseXuntong(activity, host, url, resultHandler, intentHandler, toArgArray());
            return true;
        }

        return false;
    }

    @Override
    public void release() {
        intentHandler.release();
        resultHandler.release();

        // shutdown lets tasks already queued finish but rejects new ones.
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
        }
    }

    @Override
    public HybridController addArguments(Object... obj) {
        extraArgs.addAll(Arrays.asList(obj));
        argsDirty = true;
        return this;
    }
}
