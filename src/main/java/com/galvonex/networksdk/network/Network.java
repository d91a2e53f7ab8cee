package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

/**
 * Runs one request and returns the raw response.
 */
public interface Network {

    NetworkResponse performRequest(Request<?> request) throws NetworkException;
}
