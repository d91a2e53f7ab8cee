/*
 * Holds three shared sinks, labelled Creator, Attendee and Common, created once when the class
 * loads and returned as the same instances on every call. getSinkFor picks the Creator sink for a
 * manager and the Attendee sink otherwise.
 */
package com.galvonex.meeting.common.trace;

/**
 * Provide trace sink for different scene.
 *
 */
public class TraceSinks {

    private static final TraceSink creatorSink = new LabelledTraceSink("Creator");
    private static final TraceSink attendeeSink = new LabelledTraceSink("Attendee");
    private static final TraceSink commonSink = new LabelledTraceSink("Common");

    public static TraceSink getCreatorSink() {
        return creatorSink;
    }

    public static TraceSink getAttendeeSink() {
        return attendeeSink;
    }

    public static TraceSink getCommonSink() {
        return commonSink;
    }

    public static TraceSink getSinkFor(boolean isManager) {
        return isManager ? creatorSink : attendeeSink;
    }
}
