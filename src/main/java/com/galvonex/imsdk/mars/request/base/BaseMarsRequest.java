package com.galvonex.imsdk.mars.request.base;

import com.galvonex.imsdk.mars.annotation.MarsRoute;
import com.galvonex.logsdk.AppLog;

import org.json.JSONObject;

/**
 * JSON request over Mars. The route and flags come from the class's @MarsRoute (or the setters); the body
 * is what fillParams writes, and the reply JSON is kept in responseObject for onFinish.
 */
public abstract class BaseMarsRequest extends MarsTask {
    public static final int PRIORITY_QUERY = 1;
    public static final int PRIORITY_SEND = 2;

    protected JSONObject requestObject;
    protected JSONObject responseObject;

    public BaseMarsRequest(JSONObject requestObject, JSONObject responseObject) {
        this.requestObject = requestObject;
        this.responseObject = responseObject;
        MarsRoute route = getClass().getAnnotation(MarsRoute.class);
        if (route != null) {
            setRoute(route.host(), route.path());
            setRetryCount(route.retryCount());
            setNeedSession(route.needSession());
            setSendOnly(route.sendOnly());
        }
    }

    public abstract void fillParams(JSONObject jsonObject);

    public abstract void onResponse(JSONObject responseObject);

    public abstract void onFinish(int errType, int errCode);

    public void setRoute(String host, String path) {
        properties.putString("host", host);
        properties.putString("cgi_path", path);
    }

    public void setRetryCount(int retryCount) {
        properties.putInt("retry_count", retryCount);
    }

    public void setNeedSession(boolean needSession) {
        properties.putBoolean("need_session", needSession);
    }

    public void setSendOnly(boolean sendOnly) {
        properties.putBoolean("send_only", sendOnly);
    }

    @Override
    public byte[] req2buf() {
        fillParams(requestObject);
        return requestObject.toString().getBytes();
    }

    @Override
    public int buf2resp(byte[] buf) {
        try {
            responseObject = new JSONObject(new String(buf, "utf-8"));
            onResponse(responseObject);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onTaskEnd(int errType, int errCode) {
        onFinish(errType, errCode);
    }

    protected void finish(int errCode) {
        AppLog.writeCategory("yzj-im", getClass().getSimpleName() + " finished, errCode " + errCode);
    }
}
