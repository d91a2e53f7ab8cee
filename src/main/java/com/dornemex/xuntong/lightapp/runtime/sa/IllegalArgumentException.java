package com.dornemex.xuntong.lightapp.runtime.sa;

/**
 * A JS call that cannot run with what it was given (bad parameters, or a host that lacks what the
 * operation needs). The bridge logs it and answers the call with its message as the failure.
 */
public class IllegalArgumentException extends java.lang.IllegalArgumentException {

    public IllegalArgumentException(String message) {
        super(message);
    }
}
