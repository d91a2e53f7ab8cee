package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 签到请求的返回：success / errorCode / error / data
 */
public class DAttendNetWrapBean implements Serializable {
    private boolean success;
    private int errorCode;
    private String error;
    private DAttendNetBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public DAttendNetBean getData() {
        return data;
    }
}
