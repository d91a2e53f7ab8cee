// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): the real SDK contacts the vendor's hosts
// when a MapView is created, so runs here use this plain in-memory map that keeps its overlays.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

/**
 * Distance between two points in metres.
 */
public class AMapUtils {

    public static float calculateLineDistance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
