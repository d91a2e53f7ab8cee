package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.util.UrlUtils;

/**
 * A request of the older network layer, sent by NetClient: a subclass sets its method and its
 * server path in initRequest and gives its parameters. The host slot names which of the app's
 * servers serves the path; all of them are reached through the server address setting.
 */
public abstract class NetRequest {

    private String method = "POST";
    private int hostSlot;
    private String path;

    public NetRequest() {
        initRequest();
    }

    public abstract void initRequest();

    public NetParam[] getParams() {
        return new NetParam[0];
    }

    protected void setMethod(String method) {
        this.method = method;
    }

    protected void setUrl(int hostSlot, String path) {
        this.hostSlot = hostSlot;
        this.path = path;
    }

    /** "GET" or "POST". */
    public String getMethod() {
        return method;
    }

    public int getHostSlot() {
        return hostSlot;
    }

    /** The full address of the path on the app's server. */
    public String getUrl() {
        return UrlUtils.buildUrl(path);
    }
}
