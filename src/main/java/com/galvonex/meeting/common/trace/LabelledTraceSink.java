/*
 * Writes each message through FileTrackUtils.traceEvent, tagged with the label fixed at
 * construction; the package-private constructor means only classes in this package, such as
 * TraceSinks, can create one.
 */
package com.galvonex.meeting.common.trace;

import com.melvenix.android.util.FileTrackUtils;

/**
 * Trace sink with labels for different scene.
 *
 */
public class LabelledTraceSink implements TraceSink {

    private String label;

    LabelledTraceSink(String label) {
        this.label = label;
    }

    @Override
    public void trace(String message) {
        FileTrackUtils.traceEvent(message, label);
    }
}
