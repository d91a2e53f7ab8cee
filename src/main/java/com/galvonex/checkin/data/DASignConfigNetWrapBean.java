package com.galvonex.checkin.data;

/**
 * 签到配置请求的返回：code（200 采用，1000 回退，1001 强制拉取，-2 无效）与 data
 */
public class DASignConfigNetWrapBean {
    private int code;
    private DASignConfigNetBean data;

    public int getCode() {
        return code;
    }

    public DASignConfigNetBean getData() {
        return data;
    }
}
