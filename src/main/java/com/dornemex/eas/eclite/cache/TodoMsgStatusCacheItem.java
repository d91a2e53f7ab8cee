package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.MsgDbManager;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The messages of the todo account (XT-10001) and whether each is still to be handled.
 */
public class TodoMsgStatusCacheItem extends Store {
    public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msgId TEXT UNIQUE, "
                + "groupId TEXT, "
                + "sendTime TEXT, "
                + "pending INTEGER"
                + " )";
    }

    /**
     * Stores the todo message, or updates its row; pending marks it still to be handled.
     */
    public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean pending) {
        SQLiteDatabase db = MsgDbManager.getDatabase(groupId, true);
        ContentValues cv = new ContentValues();
        cv.put("msgId", msg.msgId);
        cv.put("groupId", groupId);
        cv.put("sendTime", msg.sendTime);
        cv.put("pending", pending ? 1 : 0);
        db.insertWithOnConflict(DUMY.getStoreName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
