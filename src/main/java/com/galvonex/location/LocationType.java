package com.galvonex.location;

/**
 * The location service that produced a fix.
 */
public enum LocationType {
    AMAP("amap"), BAIDU("baidu"), TENCENT("tencent");

    private final String desc;

    LocationType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
