package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

/**
 * POI 采集结果，返回给轻应用
 */
public class SWCollectRespData {
    public String address;
    public String poiName;
    public String cpCode;
    public double lat;
    public double lng;
    public String positionId;
    public String collectorId;

    @Override
    public String toString() {
        return "SWCollectRespData{address=" + address + ", poiName=" + poiName + ", cpCode=" + cpCode
                + ", lat=" + lat + ", lng=" + lng + ", positionId=" + positionId + ", collectorId=" + collectorId + "}";
    }
}
