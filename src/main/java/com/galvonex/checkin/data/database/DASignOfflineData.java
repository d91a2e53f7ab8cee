package com.galvonex.checkin.data.database;

import com.melvenix.android.domain.StatusAttachment;

import java.util.List;

/**
 * 一条未上传成功的（离线）签到。clockInType：1/3 签到，2/4 外勤，5/6 拍照；uploadState：0 失败，1 上传中，2 成功
 */
public class DASignOfflineData {
    public String id;
    public String recordId;
    public double lat;
    public double lng;
    public String ssid;
    public String bssid;
    public String feature;
    public String featureDetail;
    public String photoIds;
    public String configId;
    public String positionId;
    public String xtoken;
    public long time;
    public int clockInType;
    public int uploadState;
    public List<StatusAttachment> attachment;
}
