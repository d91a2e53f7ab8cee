package com.dornemex.eas.eclite.support.net;

/**
 * Success and error of a server answer of the older network layer.
 */
public class BaseResponse {

    protected boolean success;
    protected int errorCode;
    protected String error;

    public boolean isSuccess() {
        return success;
    }

    public boolean isOk() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(int errorCode, String error) {
        this.success = false;
        this.errorCode = errorCode;
        this.error = error;
    }
}
