package com.galvonex.meeting.common.http.model;

import com.galvonex.request.IProguardKeeper;

/**
 * The server's answer to an allowance check: whether the user may start this meeting type, and why not.
 */
public class OwanceModel implements IProguardKeeper {

    private boolean allowance;
    private String message;

    public boolean isAllowance() {
        return allowance;
    }

    public String getMessage() {
        return message;
    }
}
