package com.galvonex.domain;

/**
 * One of my common apps on the workbench: id, name, page, logo (a URL or a local drawable) and
 * type. Parsed by Gson.
 */
public class CommonAppBean {
    public String appId;
    public String appName;
    public String appUrl;
    public String logoUrl;
    public int logo;
    public int appType;
    public String pid;
}
