/*
 * Finishes the hosting activity on the UI thread when a page asks; the callback is never used, so
 * the page gets no answer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**关闭页面
 */

public class CloseActivityOperation extends BaseJsOperation2 {

    public CloseActivityOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest req, JsCallback callback) throws Exception {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
