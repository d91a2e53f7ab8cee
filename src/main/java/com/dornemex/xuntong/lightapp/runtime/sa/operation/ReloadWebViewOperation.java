/*
 * Reloads the host page for a JS request. It finds the IWebViewOperation given at construction and
 * calls reload() on it on the UI thread. Without one, execute throws IllegalArgumentException with
 * the not_support_use message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IWebViewOperation;
import com.renhe.yzj.R;

public class ReloadWebViewOperation extends BaseJsOperation2 {

    private IWebViewOperation webViewOperation;

    public ReloadWebViewOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        webViewOperation = (IWebViewOperation) findArg(IWebViewOperation.class);
        if (webViewOperation == null) {
            throw new IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IWebViewOperation"));
        }

        // Posted through runOnUi, so execute returns before the reload runs. The callback is never
        // given a result here.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                webViewOperation.reload();
            }
        });

    }
}
