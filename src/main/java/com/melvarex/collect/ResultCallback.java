package com.melvarex.collect;

/**
 * startCollect 的结果：false 表示没有开始采集（例如已在采集中）
 */
public interface ResultCallback {
    void onResult(boolean success);
}
