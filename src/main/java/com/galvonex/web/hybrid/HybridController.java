/*
 * Contract a web page host uses to hand light-app calls to native code: it parses a request URL,
 * registers operation handlers by class, forwards intents, events and activity results, and
 * releases resources at the end. register and addArguments return the controller so calls can be
 * chained. The nested interfaces create controllers and report them once created.
 */
package com.galvonex.web.hybrid;

import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.request.IProguardKeeper;

/**
 * 轻应用控制器
 * 手机端收到来自轻应用的 js 请求后，将请求传递给 HybridController 进行解析处理。
 */

public interface HybridController extends ActivityResultHandler {

    // register a interceptor which will parsed by the parse
    HybridController register(Class<? extends BaseOperation> clazz, Object obj);

    void handleIntent(Context activity, Intent intent);

    void onEvent(JsEvent event, IProguardKeeper callback);

    boolean parse(String url);

    void release();

    HybridController addArguments(Object... obj);

    interface ControllerFactory {

        HybridController create();
    }

    interface ControllerCallback {

        void onCreated(HybridController controller);
    }
}
