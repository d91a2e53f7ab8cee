package com.galvonex.networksdk.exception;

/**
 * A failed request: no connection, a bad reply, or (as {@link ServerException}) an error the server
 * answered with.
 */
public class NetworkException extends Exception {

    private int errorCode;

    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        String message = getMessage();
        if (message == null && getCause() != null) {
            message = getCause().getMessage();
        }
        return message;
    }
}
