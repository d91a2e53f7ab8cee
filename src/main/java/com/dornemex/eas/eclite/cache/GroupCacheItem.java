package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.cursor.GroupCursorReader;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The group (chat) table of the plain database: one row per chat, with its participants and managers as
 * comma-separated ids and the classify it is filed under. The table is created on first use. It is also
 * the chat store's group table (XTMessageDataHelper keeps the public account, external flag and last use
 * of a chat in it).
 */
public class GroupCacheItem extends Store {
    public static final GroupCacheItem DUMY = new GroupCacheItem();

    /** The database the table was created in (a new app process opens a new one). */
    private static SQLiteDatabase tableReadyIn;

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE IF NOT EXISTS " + getStoreName() + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "groupId TEXT UNIQUE, "
                + "groupName TEXT, "
                + "groupType INTEGER, "
                + "headerUrl TEXT, "
                + "status INTEGER, "
                + "unreadCount INTEGER, "
                + "groupClass TEXT, "
                + "lastMsgSendTime TEXT, "
                + "classifyId TEXT, "
                + "paticipantIds TEXT, "
                + "managerIds TEXT, "
                + "photoUrl TEXT, "
                + "inputType INTEGER, "
                + "updateFlag TEXT, "
                + "appUpdateTime TEXT, "
                + "publicId TEXT, "
                + "isExt INTEGER DEFAULT 0, "
                + "lastUseTime INTEGER"
                + " )";
    }

    public static synchronized SQLiteDatabase db() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        if (tableReadyIn != db) {
            db.execSQL(DUMY.getCreateSQL());
            tableReadyIn = db;
        }
        return db;
    }

    /**
     * Group chats, newest first: external groups only with includeExt, one classify only when classifyId
     * is given, at most maxNum.
     */
    public static List<Group> loadGroupsHasLimit(boolean includeExt, int maxNum, String classifyId) {
        StringBuilder selection = new StringBuilder("groupType = 2");
        List<String> args = new ArrayList<>();
        if (!includeExt) {
            selection.append(" AND ((status >> 8) & 1) = 0");
        }
        if (!TextUtils.isEmpty(classifyId)) {
            selection.append(" AND classifyId = ?");
            args.add(classifyId);
        }
        List<Group> groups = new ArrayList<>();
        try (Cursor cursor = db().query(DUMY.getStoreName(), null, selection.toString(),
                args.toArray(new String[0]), null, null, "lastMsgSendTime DESC", String.valueOf(maxNum))) {
            while (cursor.moveToNext()) {
                groups.add(GroupCursorReader.fromCursor(cursor));
            }
        }
        return groups;
    }

    /**
     * By id, or by name when the id is empty; null when there is no such group.
     */
    public static Group loadGroup(String groupId, String groupName) {
        String selection = !TextUtils.isEmpty(groupId) ? "groupId = ?" : "groupName = ?";
        String arg = !TextUtils.isEmpty(groupId) ? groupId : groupName;
        if (TextUtils.isEmpty(arg)) {
            return null;
        }
        try (Cursor cursor = db().query(DUMY.getStoreName(), null, selection, new String[]{arg}, null, null, null)) {
            return cursor.moveToFirst() ? GroupCursorReader.fromCursor(cursor) : null;
        }
    }

    /**
     * The single chat with this person, or null.
     */
    public static String getSingleGroupId(String personId) {
        try (Cursor cursor = db().query(DUMY.getStoreName(), new String[]{"groupId"}, "groupType = 1 AND paticipantIds = ?",
                new String[]{personId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Chats whose name contains the keyword, newest first.
     */
    public static List<Group> searchGroups(String keyword, int maxNum) {
        List<Group> groups = new ArrayList<>();
        try (Cursor cursor = db().query(DUMY.getStoreName(), null, "groupName LIKE ?", new String[]{"%" + keyword + "%"},
                null, null, "lastMsgSendTime DESC", String.valueOf(maxNum))) {
            while (cursor.moveToNext()) {
                groups.add(GroupCursorReader.fromCursor(cursor));
            }
        }
        return groups;
    }

    /**
     * Recent chats, newest first, for GroupCursorReader; external groups only with showExtFriend.
     */
    public static Cursor queryRecentChats(boolean showExtFriend) {
        return db().query(DUMY.getStoreName(), null, showExtFriend ? null : "((status >> 8) & 1) = 0",
                null, null, null, "lastMsgSendTime DESC");
    }

    /**
     * Inserts or updates the group; the classify it is filed under is kept.
     */
    public static void save(Group group) {
        ContentValues cv = new ContentValues();
        cv.put("groupId", group.groupId);
        cv.put("groupName", group.groupName);
        cv.put("groupType", group.groupType);
        cv.put("headerUrl", group.headerUrl);
        cv.put("status", group.status);
        cv.put("unreadCount", group.unreadCount);
        cv.put("groupClass", group.groupClass);
        cv.put("lastMsgSendTime", group.lastMsgSendTime);
        cv.put("paticipantIds", TextUtils.join(",", group.paticipantIds));
        cv.put("managerIds", TextUtils.join(",", group.managerIds));
        cv.put("photoUrl", group.photoUrl);
        cv.put("inputType", group.inputType);
        cv.put("updateFlag", group.updateFlag);
        cv.put("appUpdateTime", group.appUpdateTime);
        SQLiteDatabase db = db();
        if (db.update(DUMY.getStoreName(), cv, "groupId = ?", new String[]{group.groupId}) == 0) {
            db.insert(DUMY.getStoreName(), null, cv);
        }
    }
}
