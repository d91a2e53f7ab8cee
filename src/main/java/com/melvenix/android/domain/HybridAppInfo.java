package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One offline (hybrid) package of a light app, as the server describes it (field names as in the
 * app info JSON) or as built from a bundled or downloaded zip: version, channel, env, download
 * url and md5, where the zip lies, and the entry url, intercept path and routers read from its
 * conf.txt.
 */
public class HybridAppInfo implements Serializable {

    private String appId;
    private Integer version;
    private Integer channel;
    private String env;
    private String downloadUrl;
    private String size;
    private String md5;
    private boolean download;
    private boolean isAssert;
    private boolean unZip;
    private String zipPath;
    private String baseServerPath;
    private String firstLoadUrl;
    private String routers;
    private String titleBgColor;
    private String titlePbColor;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSize() {
        return size;
    }

    public String getMD5() {
        return md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /**
     * Whether the package came bundled in the app's assets.
     */
    public void setAssert(boolean isAssert) {
        this.isAssert = isAssert;
    }

    public boolean isUnZip() {
        return unZip;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getBaseServerPath() {
        return baseServerPath;
    }

    public void setBaseServerPath(String baseServerPath) {
        this.baseServerPath = baseServerPath;
    }

    public String getFirstLoadUrl() {
        return firstLoadUrl;
    }

    public void setFirstLoadUrl(String firstLoadUrl) {
        this.firstLoadUrl = firstLoadUrl;
    }

    public String getRouters() {
        return routers;
    }

    public void setRouters(String routers) {
        this.routers = routers;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getTitlePbColor() {
        return titlePbColor;
    }

    public void setTitlePbColor(String titlePbColor) {
        this.titlePbColor = titlePbColor;
    }

    @Override
    public String toString() {
        return "HybridAppInfo{appId=" + appId + ", version=" + version + ", channel=" + channel
                + ", env=" + env + ", md5=" + md5 + ", zipPath=" + zipPath + "}";
    }
}
