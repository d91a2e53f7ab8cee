package com.galvonex.location.offset;

/**
 * 加到定位结果上的经纬度偏移（度），默认不偏移
 */
public class LocationOffsets {
    public static double latitudeOffset = 0;
    public static double longitudeOffset = 0;
}
