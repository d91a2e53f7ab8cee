/*
 * Single-method listener that receives one result of type T.
 */
package com.melvarex.network;

public interface Callback<T> {
    void onResult(T t);
}
