package com.dornemex.eas.eclite.cache;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * How many members have not read each sent message of a group, as last reported by the server.
 */
public class MsgUnreadCacheItem {

    private static SQLiteDatabase db() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS MsgUnread (groupId TEXT, msgId TEXT, unreadCount INTEGER,"
                + " PRIMARY KEY (groupId, msgId))");
        return db;
    }

    public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
        Map<String, Integer> map = new HashMap<>();
        if (groupId == null) {
            return map;
        }
        Cursor cursor = db().query("MsgUnread", new String[]{"msgId", "unreadCount"}, "groupId = ?",
                new String[]{groupId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return map;
    }
}
