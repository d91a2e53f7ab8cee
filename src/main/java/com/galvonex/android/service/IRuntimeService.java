package com.galvonex.android.service;

/**
 * The "runtime" service of the ServiceLocator: request signatures and team parameters.
 */
public interface IRuntimeService {

    String headerSignature();

    <T> T teamParams(String key, Class<T> type);
}
