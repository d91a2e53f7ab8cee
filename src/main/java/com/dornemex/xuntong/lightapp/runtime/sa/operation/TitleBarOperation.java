/*
 * Asks the host's TitleBarProvider to refresh its menu on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.TitleBarProvider;
import com.renhe.yzj.R;

/**
 * 应用TitleBar配置操作
 */
public class TitleBarOperation extends BaseJsOperation2 {

    public TitleBarOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    /**
     * Applies the title bar settings held by the TitleBarProvider supplied at construction.
     * Without one, it throws IllegalArgumentException, and no result is set here.
     */
    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        final TitleBarProvider titleBar = (TitleBarProvider) findArg(TitleBarProvider.class);
        if (titleBar == null) {
            throw new IllegalArgumentException(CollectionUtils2.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        // execute returns before refreshMenu runs. The request data is never read, and the
        // callback is not touched.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                titleBar.refreshMenu();
            }
        });

    }


}
