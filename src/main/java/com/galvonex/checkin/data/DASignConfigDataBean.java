package com.galvonex.checkin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 签到配置内容
 */
public class DASignConfigDataBean implements Serializable {
    private String configId;
    private boolean classicVersion;
    private boolean composite;
    private boolean needPhotoInner;
    private boolean openExtraPicture;
    private boolean noGroup;
    private boolean crmVip;
    private int extraRange;
    private int signInInterval;
    private List<DWifiAttendSetsBean> wifiAttendanceSets;
    private List<DGpsAttendSetsBean> gpsAttendanceSets;
    private List<DAttAidPosition> attAidPositions;

    public String getConfigId() {
        return configId;
    }

    public boolean isClassicVersion() {
        return classicVersion;
    }

    public boolean isComposite() {
        return composite;
    }

    public boolean isNeedPhotoInner() {
        return needPhotoInner;
    }

    public boolean isOpenExtraPicture() {
        return openExtraPicture;
    }

    public boolean isNoGroup() {
        return noGroup;
    }

    public boolean isCrmVip() {
        return crmVip;
    }

    public int getExtraRange() {
        return extraRange;
    }

    public int getSignInInterval() {
        return signInInterval;
    }

    public List<DWifiAttendSetsBean> getWifiAttendanceSets() {
        return wifiAttendanceSets;
    }

    public List<DGpsAttendSetsBean> getGpsAttendanceSets() {
        return gpsAttendanceSets;
    }

    public List<DAttAidPosition> getAttAidPositions() {
        return attAidPositions;
    }
}
