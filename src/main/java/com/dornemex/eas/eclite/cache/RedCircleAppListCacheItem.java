package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;
import com.galvonex.domain.GroupAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * For each group app, the red-dot time stamp the user has seen; a newer stamp from the server
 * marks the app as new.
 */
public class RedCircleAppListCacheItem {

    private static SQLiteDatabase db() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS RedCircleApp (groupAppFID TEXT PRIMARY KEY, redTimeStamp TEXT)");
        return db;
    }

    public static List<GroupAppInfo> getRedAppListByIDs(List<String> ids) {
        List<GroupAppInfo> list = new ArrayList<>();
        if (ids == null) {
            return list;
        }
        SQLiteDatabase db = db();
        for (String id : ids) {
            Cursor cursor = db.query("RedCircleApp", new String[]{"redTimeStamp"}, "groupAppFID = ?", new String[]{id},
                    null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    GroupAppInfo app = new GroupAppInfo();
                    app.setGroupAppFID(id);
                    app.setRedTimeStamp(cursor.getString(0));
                    list.add(app);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public static void updateRedTimeStamp(GroupAppInfo app) {
        ContentValues values = new ContentValues();
        values.put("groupAppFID", app.getGroupAppFID());
        values.put("redTimeStamp", app.getRedTimeStamp());
        db().insertWithOnConflict("RedCircleApp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
