/*
 * Generic supplier: a single no-argument method that returns a T.
 */
package com.melvarex.x.collect.util;

public interface ValueProvider<T> {
    T get();
}
