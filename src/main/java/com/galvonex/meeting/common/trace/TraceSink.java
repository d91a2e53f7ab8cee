package com.galvonex.meeting.common.trace;

/**
 * Sink of user trace.
 *
 */
public interface TraceSink {

    /**
     * Receives one trace message per call.
     */
    void trace(String message);
}
