/*
 * Single-method callback interface through which a result of type T is delivered to the caller.
 */
package com.galvonex.imsdk.core;

public interface Callback<T> {
    void onResult(T result);
}
