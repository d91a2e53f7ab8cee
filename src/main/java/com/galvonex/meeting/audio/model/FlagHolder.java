/*
 * Holds one immutable boolean flag.
 */
package com.galvonex.meeting.audio.model;

public class FlagHolder {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
