package com.melvenix.android.dao;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The tables of the person cache database besides the contacts.
 */
public class MessageSchema {

    /** The cached messages, by message id. */
    public enum MessageTable {
        TABLE;

        public static final String NAME = "t_message_cache";

        public void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NAME + " (msgId TEXT PRIMARY KEY, groupId TEXT,"
                    + " fromUserId TEXT, sendTime TEXT, msgType INTEGER, content TEXT, status INTEGER)");
        }

        /** Tables of older versions get created when missing. */
        public void upgradeTable(SQLiteDatabase db) {
            createTable(db);
        }
    }
}
