package com.galvonex.module.sdk.route;

import android.os.Bundle;

/**
 * Outcome of a routed module URI.
 */
public interface RouteCallback {

    void onSuccess(Bundle result);

    void onFail(String message);
}
