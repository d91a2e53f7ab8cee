package com.galvonex.module.sdk.route;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a module URI with its data; the outcome goes to the callback.
 */
public interface RouteExecutor {

    boolean execute(Context context, String uri, Bundle intentData, RouteCallback callback);
}
