package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * A local package of a light app's offline (hybrid) files: app, environment, version, channel, MD5
 * and file path. Packages sort newest version first.
 */
public class HybridPackageInfo implements Comparable<HybridPackageInfo> {

    private String appId;
    private String env;
    private int version;
    private int channel;
    private String md5;
    private String filePath;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int compareTo(HybridPackageInfo other) {
        return Integer.compare(other.version, version);
    }
}
