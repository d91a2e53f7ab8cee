package com.melvarex.x.collect.entities;

/**
 * 删除采集结果的服务端返回：retCode、msg 与 data
 */
public class DeleteResult {
    private final int retCode;
    private final String msg;
    private final DeleteResponseData data;

    public DeleteResult(int retCode, String msg, DeleteResponseData data) {
        this.retCode = retCode;
        this.msg = msg;
        this.data = data;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public DeleteResponseData getData() {
        return data;
    }
}
