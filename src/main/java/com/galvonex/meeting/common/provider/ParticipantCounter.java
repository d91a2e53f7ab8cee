package com.galvonex.meeting.common.provider;

/**
 * Counts the members of a group.
 */
public interface ParticipantCounter {

    interface CountCallback {
        void onCount(int count);
    }

    void countParticipants(String groupId, CountCallback callback);
}
