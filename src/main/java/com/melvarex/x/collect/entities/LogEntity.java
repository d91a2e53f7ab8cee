package com.melvarex.x.collect.entities;

import com.melvarex.db.Id;

/**
 * 一条待上传的 SDK 日志（内容为 Base64）
 */
public class LogEntity {
    @Id(autoIncrement = true)
    private long _id;
    private int logLevel;
    private String logTag;
    private String logMsg;
    private long occurTime;

    public LogEntity() {
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    @Override
    public String toString() {
        return "LogEntity{logLevel=" + logLevel + ", logTag=" + logTag + ", logMsg=" + logMsg + ", occurTime=" + occurTime + "}";
    }
}
