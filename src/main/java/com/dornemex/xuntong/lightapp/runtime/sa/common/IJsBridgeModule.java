package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/**
 * A module of JS bridge operations: it adds its operations (by JS method name) to the bridge's
 * tables and may set itself up first. Each part is optional.
 */
public interface IJsBridgeModule {

    default void applyOptions(Context context) {
    }

    default void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation2>> operations) {
    }

    default void registerBaseOperation(Map<String, Class<? extends BaseOperation>> operations) {
    }
}
