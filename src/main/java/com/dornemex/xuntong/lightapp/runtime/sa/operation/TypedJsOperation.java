/*
 * Base for operations that need a host object of a particular type. execute looks it up among the
 * constructor's extras via findArg and fails the call when none matches. Otherwise it marks the
 * call async and runs dispatchTyped with that object on the UI thread. execute is final, so
 * subclasses supply only getDataType and dispatchTyped.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.support.annotation.MainThread;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;

/**
 * 带有指定类型数据Context的操作基类.
 */
public abstract class TypedJsOperation<T> extends BaseJsOperation {

    public TypedJsOperation(Activity mActivity, Object... extra) {
        super(mActivity, extra);
    }

    @Override
    public final void execute(final JsRequest request, final JsCallback callback) throws Exception {
        super.execute(request, callback);

        final T typedArg = findArg(getDataType());
        if (typedArg == null) {
            // The message names the required class, e.g. android.app.Activity when getDataType
            // returns Activity.class.
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                    CollectionUtils2.formatString(R.string.not_support_use, getDataType().getName()));
        }

        // dispatchTyped runs later on the UI thread and answers the call there.
        callback.setAsync(true);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dispatchTyped(request, callback, typedArg);
            }
        });
    }

    @MainThread
    protected abstract void dispatchTyped(JsRequest request, JsCallback callback, T typedArg);

    protected abstract Class<T> getDataType();
}
