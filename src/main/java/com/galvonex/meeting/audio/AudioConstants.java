package com.galvonex.meeting.audio;

/**
 * Resource ids the voice meeting's handlers name.
 */
public final class AudioConstants {

    public static final class VoiceMeetingStrings {
        public static final int meeting_audio = com.galvonex.meeting.audio.R.string.meeting_audio;
    }
}
