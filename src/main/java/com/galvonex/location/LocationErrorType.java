package com.galvonex.location;

/**
 * Why a location request failed.
 */
public enum LocationErrorType {
    LOCATION_DISABLED, NO_PERMISSION
}
