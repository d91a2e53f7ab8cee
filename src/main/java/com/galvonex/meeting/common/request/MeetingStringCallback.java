package com.galvonex.meeting.common.request;

/**
 * For meeting requests whose reply is plain text (or nothing): failures toast, success is up to the
 * subclass.
 */
public class MeetingStringCallback extends FinishingCallback<String> {
}
