package com.galvonex.imsdk.mars.remote;

/**
 * A push as it comes from the Mars service.
 */
public class InnerPushMessage {
    public final int cmdId;
    public final byte[] buffer;

    public InnerPushMessage(int cmdId, byte[] buffer) {
        this.cmdId = cmdId;
        this.buffer = buffer;
    }
}
