// Stand-in for the AMap 2D map SDK (com.amap.api:map2d): the real SDK contacts the vendor's hosts
// when a MapView is created, so runs here use this plain in-memory map that keeps its overlays.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/**
 * A change of the camera position.
 */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
