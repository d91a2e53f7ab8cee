package com.galvonex.meeting.audio.model;

/**
 * Posted when the voice meeting is over, so the screens opened from it (the PPT view) close too.
 */
public class VoiceMeetingCloseEvent {
}
