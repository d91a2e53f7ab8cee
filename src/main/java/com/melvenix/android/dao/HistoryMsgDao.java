package com.melvenix.android.dao;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.galvonex.im.history.model.MsgListWrapper;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Remembers which pages of a group's history are stored locally: one row per saved page with the message
 * ids and send times at its ends, and the server's "more" ids that continue it newer (newMoreId) or
 * older (oldMoreId).
 */
public class HistoryMsgDao extends Store {
    public static final HistoryMsgDao DUMY = new HistoryMsgDao();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "groupId TEXT, "
                + "firstMsgId TEXT, "
                + "firstSendTime TEXT, "
                + "lastMsgId TEXT, "
                + "lastSendTime TEXT, "
                + "newMoreId TEXT, "
                + "oldMoreId TEXT"
                + " )";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX HistoryMsgDao_i1 ON " + getStoreName() + " (groupId)";
    }

    public static void save(SQLiteDatabase db, MsgListWrapper page, String newMoreId, String oldMoreId) {
        if (page.isEmpty()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("groupId", page.getGroupId());
        cv.put("firstMsgId", page.getFirst().msgId);
        cv.put("firstSendTime", page.getFirst().sendTime);
        cv.put("lastMsgId", page.getLast().msgId);
        cv.put("lastSendTime", page.getLast().sendTime);
        cv.put("newMoreId", newMoreId);
        cv.put("oldMoreId", oldMoreId);
        db.insert(DUMY.getStoreName(), null, cv);
    }
}
