package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * The JS operations written against the older name of {@link BaseJsOperation2}.
 */
public abstract class BaseJsOperation extends BaseJsOperation2 {

    public BaseJsOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }
}
