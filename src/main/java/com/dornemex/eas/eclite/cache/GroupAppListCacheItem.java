package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;

/**
 * The app list of each group as the server sent it (JSON), with the list's update time.
 */
public class GroupAppListCacheItem {

    private static SQLiteDatabase db() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS GroupAppList (groupId TEXT PRIMARY KEY, updateTime TEXT, json TEXT)");
        return db;
    }

    public static void save(String groupId, String updateTime, String json) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("updateTime", updateTime);
        values.put("json", json);
        db().insertWithOnConflict("GroupAppList", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static String queryUpdateTime(String groupId) {
        return read(groupId, "updateTime");
    }

    public static String getGroupAppBean(String groupId) {
        return read(groupId, "json");
    }

    private static String read(String groupId, String column) {
        Cursor cursor = db().query("GroupAppList", new String[]{column}, "groupId = ?", new String[]{groupId},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
