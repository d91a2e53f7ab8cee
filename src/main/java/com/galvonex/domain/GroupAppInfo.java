package com.galvonex.domain;

/**
 * An app of a group's + panel: its name, icon and link, and the red-dot state of what is new in it.
 */
public class GroupAppInfo {

    private String appName;
    private String iconUrl;
    private String appUrl;
    private String groupAppFID;
    private String redTimeStamp;
    private int isNew;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getGroupAppFID() {
        return groupAppFID;
    }

    public void setGroupAppFID(String groupAppFID) {
        this.groupAppFID = groupAppFID;
    }

    public String getRedTimeStamp() {
        return redTimeStamp;
    }

    public void setRedTimeStamp(String redTimeStamp) {
        this.redTimeStamp = redTimeStamp;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
