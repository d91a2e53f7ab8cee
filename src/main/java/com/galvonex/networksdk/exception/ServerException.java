package com.galvonex.networksdk.exception;

/**
 * The server answered success=false, with its error code, message and data.
 */
public class ServerException extends NetworkException {

    private String data;

    public ServerException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ServerException(int errorCode, String message, String data) {
        super(errorCode, message);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
