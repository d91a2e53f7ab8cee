package com.galvonex.meeting.audio.model;

/**
 * The states the voice meeting reports to its screen.
 */
public class AgoraModel {

    public enum JoinStatus {
        STATUS_JOIN_SUCCESS, STATUS_JOIN_FAILED
    }

    public enum MeetingStatus {
        /** the account signed in elsewhere */
        STATUS_LOGOUT_KICKED,
        /** dropped by the network */
        STATUS_NETWORK_KICKED,
        /** left for being away too long */
        STATUS_OUTTIME_KICKED,
        /** the creator ended the meeting; extra: the creator's name */
        STATUS_CREATOR_CLOSED,
        /** everybody may speak */
        STATUS_FREE_SPEAK,
        /** only whom the host allows may speak */
        STATUS_HOST_SPEAK
    }

    public enum WpsShareStatus {
        STATUS_START_READY, STATUS_START_FAILED, STATUS_JOIN_FAILED,
        /** extra: the sharing person's id */
        STATUS_START_SUCCESS,
        STATUS_STOP
    }
}
