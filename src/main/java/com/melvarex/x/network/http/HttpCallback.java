package com.melvarex.x.network.http;

/**
 * HTTP 请求的结果。flag 为请求时设置的标记，原样带回。
 */
public interface HttpCallback {
    void onUploadSuccess(int code, String result, int flag);

    /**
     * @param code HTTP 状态码；请求未能发出时为 -1
     */
    void onUploadFailure(int code, String msg, int flag);
}
