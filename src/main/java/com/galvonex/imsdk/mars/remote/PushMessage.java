package com.galvonex.imsdk.mars.remote;

/**
 * A push handed to the IM core: the cmd id and the raw (UTF-8 JSON) buffer.
 */
public class PushMessage {
    public final int cmdId;
    public final byte[] buffer;

    public PushMessage(int cmdId, byte[] buffer) {
        this.cmdId = cmdId;
        this.buffer = buffer;
    }
}
