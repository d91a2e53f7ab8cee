package com.melvenix.android.exception;

/**
 * Error codes of the server with a meaning of their own.
 */
public class ExceptionCodeMessage {

    /**
     * Answered to a message that is an event of the chat (for example a withdrawal).
     */
    public static final int CODE_EVENT_ERROR = 1009;

    /**
     * The group has external members, so an external group has to be created instead.
     */
    public static final int CODE_CREATE_EXT_GROUP = 10011;

    public static boolean isCreateExtGroup(int errorCode) {
        return errorCode == CODE_CREATE_EXT_GROUP;
    }
}
