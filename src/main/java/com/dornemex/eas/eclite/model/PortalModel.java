package com.dornemex.eas.eclite.model;

import com.melvenix.android.domain.HybridAppInfo;

import java.io.Serializable;

/**
 * An app of the workbench: a light app (appType 2, opened by webURL) or a native app to download
 * from appDldURL, optionally with a hybrid (offline) package.
 */
public class PortalModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String appName;
    private int appType;
    private String appDldURL;
    private String webURL;
    private String detailURL;
    private String packageName;
    private String pid;
    public boolean isEnableHybrid;
    public HybridAppInfo hybridInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppDldURL() {
        return appDldURL;
    }

    public void setAppDldURL(String appDldURL) {
        this.appDldURL = appDldURL;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPid() {
        return pid;
    }
}
