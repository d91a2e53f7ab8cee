package com.melvarex.location.collect.core;


import com.melvarex.x.collect.entities.LogEntity;
import com.melvarex.x.collect.util.HashUtils;
import com.melvarex.x.collect.util.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 一次日志上传的内容：设备与运行状态，以及一批日志
 */
public class LaunchLog {
    private String locationInfo;
    private int callType;
    private String name;
    private int inBackground;
    private String connection;
    private int ignoreFlag;
    private String architecture;
    private String appType;
    private String address;
    private long accountId;
    private List<LogEntity> entities;
    private long time;

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * 网络类型
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setInBackground(int inBackground) {
        this.inBackground = inBackground;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    /**
     * GPS 是否开启
     */
    public void setIgnoreFlag(int ignoreFlag) {
        this.ignoreFlag = ignoreFlag;
    }

    /**
     * 可用内存
     */
    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    /**
     * 内部存储可用空间
     */
    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * 外部存储可用空间
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * SDK 已运行的秒数
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setEntities(List<LogEntity> entities) {
        this.entities = entities;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void reset() {
        locationInfo = null;
        name = null;
        connection = null;
        architecture = null;
        appType = null;
        address = null;
        entities = null;
        callType = inBackground = ignoreFlag = 0;
        accountId = time = 0;
    }

    /**
     * 上传请求的 Authorization："APP_ID:sha1(APP_ID + APP_KEY + time)"；缺少 APP_ID 或 APP_KEY 时为空
     */
    public String buildKey(LaunchLog log) {
        try {
            String appId = SystemInfo.getAppId(SystemInfo.getContext());
            String appKey = SystemInfo.getAppKey(SystemInfo.getContext());
            if (appId == null || appKey == null) {
                return "";
            }
            return appId + ":" + HashUtils.sha1(appId + appKey + log.time);
        } catch (Exception e) {
            return "";
        }
    }

    public String serialize(LaunchLog log) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("li", log.locationInfo);
        json.put("ct", log.callType);
        json.putOpt("n", log.name);
        json.put("ib", log.inBackground);
        json.putOpt("c", log.connection);
        json.put("if", log.ignoreFlag);
        json.putOpt("ar", log.architecture);
        json.putOpt("at", log.appType);
        json.putOpt("ad", log.address);
        json.put("ai", log.accountId);
        json.put("t", log.time);
        JSONArray logs = new JSONArray();
        if (log.entities != null) {
            for (LogEntity entity : log.entities) {
                JSONObject item = new JSONObject();
                item.put("l", entity.getLogLevel());
                item.putOpt("g", entity.getLogTag());
                item.putOpt("m", entity.getLogMsg());
                item.put("t", entity.getOccurTime());
                logs.put(item);
            }
        }
        json.put("logs", logs);
        return json.toString();
    }
}
