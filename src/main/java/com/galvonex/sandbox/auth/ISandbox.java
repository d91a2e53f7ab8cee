/*
 * Sandbox environment contract: authenticate with a callback, and update an integer state.
 */
package com.galvonex.sandbox.auth;

import android.content.Context;

/**
 * 沙盒环境接口
 */
public interface ISandbox {

    void authenticate(Context context, AuthCallback authCallback);

    void updateState(Context context, int state);
}
