package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.List;

/**
 * conf.txt of an offline package: "index" (entry page) and "intercept" (url prefix served from
 * the zip), both with a ${host} placeholder, and "routers" (pairs of regex and replacement). The
 * resolved entry and intercept urls and the zip's path are filled in after reading.
 */
public class AssetConfigEntity {

    private String index;
    private String intercept;
    private List<List<String>> routers;
    private String appIndex;
    private String interceptPath;
    private String zipPath;

    public String getIndex() {
        return index;
    }

    public String getIntercept() {
        return intercept;
    }

    public List<List<String>> getRouters() {
        return routers;
    }

    public String getAppIndex() {
        return appIndex;
    }

    public void setAppIndex(String appIndex) {
        this.appIndex = appIndex;
    }

    public String getInterceptPath() {
        return interceptPath;
    }

    public void setInterceptPath(String interceptPath) {
        this.interceptPath = interceptPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }
}
