package com.galvonex.location;

/** TODO core */
public class LocationInfo {
}
