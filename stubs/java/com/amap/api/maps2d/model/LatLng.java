// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): the real SDK contacts the vendor's hosts
// when a MapView is created, so runs here use this plain in-memory map that keeps its overlays.
package com.amap.api.maps2d.model;

/**
 * A point in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
