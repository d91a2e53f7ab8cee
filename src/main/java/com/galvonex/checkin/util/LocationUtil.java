package com.galvonex.checkin.util;

import android.app.Activity;
import android.location.Location;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.DGpsAttendSetsBean;

import java.util.List;

/**
 * 签到点附近的定位校正：定位点落在某个签到点范围之外、但在两倍范围之内时，把它拉回该签到点的范围内。
 */
public class LocationUtil {

    /**
     * @param toCenter true 拉到签到点中心，false 拉到范围边缘以内一点
     * @return 校正后的位置；不需要校正时返回原位置
     */
    public static LatLng adjustLatLng(List<DGpsAttendSetsBean> sets, LatLng location, Activity activity, boolean toCenter) {
        if (sets == null || location == null) {
            return location;
        }
        DGpsAttendSetsBean nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        float[] result = new float[1];
        for (DGpsAttendSetsBean set : sets) {
            Location.distanceBetween(location.latitude, location.longitude, set.getLat(), set.getLng(), result);
            if (result[0] <= set.getOffset()) {
                return location;
            }
            if (result[0] < nearestDistance) {
                nearestDistance = result[0];
                nearest = set;
            }
        }
        if (nearest == null || nearestDistance > nearest.getOffset() * 2) {
            return location;
        }
        if (toCenter) {
            return new LatLng(nearest.getLat(), nearest.getLng());
        }
        // 沿签到点中心到定位点的连线，移到范围的 90% 处
        double ratio = nearest.getOffset() * 0.9 / nearestDistance;
        return new LatLng(nearest.getLat() + (location.latitude - nearest.getLat()) * ratio,
                nearest.getLng() + (location.longitude - nearest.getLng()) * ratio);
    }
}
