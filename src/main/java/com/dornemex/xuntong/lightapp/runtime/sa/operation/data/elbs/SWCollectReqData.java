package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

/**
 * 轻应用发起的 POI 采集请求
 */
public class SWCollectReqData {
    public String address;
    public String poiName;
    public String collectorId;

    @Override
    public String toString() {
        return "SWCollectReqData{address=" + address + ", poiName=" + poiName + ", collectorId=" + collectorId + "}";
    }
}
