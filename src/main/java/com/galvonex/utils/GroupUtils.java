package com.galvonex.utils;

import com.dornemex.eas.eclite.model.Me;

import java.util.List;

/**
 * Membership questions about groups.
 */
public class GroupUtils {

    /**
     * A member is in a group of normal status (not 2, dissolved) whose participants include the
     * signed-in user, or in any chat without a participant list.
     */
    public static boolean isParticipant(int status, String groupId, List<String> participantIds) {
        if (groupId == null || status == 2) {
            return false;
        }
        return participantIds == null || participantIds.isEmpty() || participantIds.contains(Me.get().id);
    }
}
