package com.melvarex.x.collect.entities;

import com.melvarex.db.Id;
import com.melvarex.db.Transient;
import com.melvarex.x.collect.configs.Config;

/**
 * 场景定位的服务端返回：retCode、msg、请求签名、定位结果，以及随结果下发的 SDK 配置
 */
public class LocationResult {
    @Id(autoIncrement = true)
    private long _id;
    private int retCode;
    private String msg;
    private String requestSign;
    @Transient
    private LocationData data;
    @Transient
    private Config config;

    public LocationResult() {
    }

    public LocationResult(int retCode, String msg, String requestSign, LocationData data, Config config) {
        this.retCode = retCode;
        this.msg = msg;
        this.requestSign = requestSign;
        this.data = data;
        this.config = config;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestSign() {
        return requestSign;
    }

    public LocationData getData() {
        return data;
    }

    public Config getConfig() {
        return config;
    }
}
