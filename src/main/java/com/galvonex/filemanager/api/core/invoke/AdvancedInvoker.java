/*
 * Single-method callback through which an advanced business action is triggered.
 */
package com.galvonex.filemanager.api.core.invoke;

public interface AdvancedInvoker {
    void invokeAdvanced();
}
