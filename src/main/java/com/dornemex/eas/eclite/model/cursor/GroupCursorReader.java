package com.dornemex.eas.eclite.model.cursor;

import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads a Group from a row of the group table (GroupCacheItem).
 */
public class GroupCursorReader {

    public static Group fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        Group group = new Group();
        group.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        group.groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        group.groupType = cursor.getInt(cursor.getColumnIndex("groupType"));
        group.headerUrl = cursor.getString(cursor.getColumnIndex("headerUrl"));
        group.status = cursor.getInt(cursor.getColumnIndex("status"));
        group.unreadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));
        group.groupClass = cursor.getString(cursor.getColumnIndex("groupClass"));
        group.lastMsgSendTime = cursor.getString(cursor.getColumnIndex("lastMsgSendTime"));
        String participantIds = cursor.getString(cursor.getColumnIndex("paticipantIds"));
        if (!TextUtils.isEmpty(participantIds)) {
            group.paticipantIds = new ArrayList<>(Arrays.asList(participantIds.split(",")));
        }
        String managerIds = cursor.getString(cursor.getColumnIndex("managerIds"));
        if (!TextUtils.isEmpty(managerIds)) {
            group.managerIds = new ArrayList<>(Arrays.asList(managerIds.split(",")));
        }
        return group;
    }
}
