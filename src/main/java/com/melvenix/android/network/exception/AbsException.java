package com.melvenix.android.network.exception;

/**
 * A failure of a background task, handed to the task's failure callback.
 */
public class AbsException extends Exception {

    public AbsException(String message) {
        super(message);
    }

    public AbsException(Throwable cause) {
        super(cause);
    }

    public String getMsg() {
        String message = getMessage();
        return message == null && getCause() != null ? getCause().getMessage() : message;
    }
}
