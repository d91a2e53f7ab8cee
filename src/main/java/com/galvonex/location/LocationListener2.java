package com.galvonex.location;

/** TODO core */
public class LocationListener2 {
}
