package com.melvarex.x.collect.error;

/**
 * 采集任务报告的错误
 *
 * @see com.melvarex.collect.AbstractTask
 */
public interface ErrorListener {
    /**
     * @param name 任务名
     * @param type 错误类型
     * @param log  出错时最近一条 SDK 日志
     * @param obj  异常或附带对象
     */
    void onError(String name, int type, String error, String log, Object obj);
}
