package com.melvarex.x.wifi2;

import java.util.List;

/**
 * Wi-Fi 扫描的结果
 */
public interface WifiCollectListener<T> {
    /**
     * @param resultsUpdated 本次结果是否为新扫描所得（false 为沿用系统缓存的结果）
     */
    void onSuccess(List<T> results, boolean resultsUpdated);

    /**
     * @param error 错误码 0–7，见 WifiCollector
     */
    void onFail(int error, String msg);
}
