package com.galvonex.location;

/**
 * Receives the outcome of a location request.
 */
public interface LocationListener2 {

    void onLocationReceived(LocationType type, LocationInfo info);

    void onLocationFailed(LocationType type, int errorCode, LocationErrorType errorType, String message);
}
