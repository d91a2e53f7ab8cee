package com.galvonex.meeting.audio.model;

/**
 * Posted when the meeting could not be recorded under its own name (the recording device or file was
 * taken).
 */
public class AudioDeviceErrorEvent {
}
