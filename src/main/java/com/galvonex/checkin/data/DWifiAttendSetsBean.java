package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 一个 Wi-Fi 签到点
 */
public class DWifiAttendSetsBean implements Serializable {
    private String ssid;
    private String bssid;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }
}
