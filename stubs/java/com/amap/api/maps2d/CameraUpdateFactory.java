// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): the real SDK contacts the vendor's hosts
// when a MapView is created, so runs here use this plain in-memory map that keeps its overlays.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/**
 * Builds camera updates. Pixel scrolls keep the target, since this map has no projection.
 */
public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return position;
            }
        };
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return current;
            }
        };
    }
}
