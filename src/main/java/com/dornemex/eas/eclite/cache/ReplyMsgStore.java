/*
 * Records reply links: each row holds a message, the message it replies to, its thread root, its
 * send time and an isContinuousFromRoot flag. getMsgIdsByReplyRootMsgId lists a thread's messages
 * in msgSendTime order and reports the flagged one through outRootId. saveOneReplyMsg writes one
 * message's row. The unique msgId index keeps one row per message, which the insert-or-ignore path
 * depends on.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MsgDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ReplyMsgStore extends Store {

    @Override
    public String getCreateSQL() {
        String sql = "CREATE TABLE " + getStoreName() + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msgId TEXT, "
                + "groupId TEXT, "
                + "replyMsgId TEXT, "
                + "replyRootMsgId Text, "
                + " isContinuousFromRoot INTEGER, "
                + "msgSendTime TEXT"
                + " )";
        return sql;
    }

    public static final ReplyMsgStore DUMY = new ReplyMsgStore();

    @Override
    public String[] getPostCreateSQLs() {
        return new String[]{getCreateUniqueIndexSQL1(), getCreateIndexSQL2(), getCreateIndexSQL3()};
    }

    private String getCreateUniqueIndexSQL1() {
        return "CREATE UNIQUE INDEX ReplyMsgStore_i1 ON " + getStoreName() +
                " (msgId) ";
    }

    private String getCreateIndexSQL2() {
        return "CREATE INDEX ReplyMsgStore_i2 ON " + getStoreName() +
                " (replyMsgId) ";
    }
    private String getCreateIndexSQL3() {
        return "CREATE INDEX ReplyMsgStore_i3 ON " + getStoreName() +
                " (replyRootMsgId) ";
    }

    public static List<String> getMsgIdsByReplyRootMsgId(String groupId, String replyRootMsgId, String[] outRootId) {
        return getMsgIdsByMsgId(groupId, replyRootMsgId, "replyRootMsgId", outRootId);
    }

    /**
     * The column name is concatenated into the selection, while msgId is bound as an argument.
     * Results are sorted ascending on the TEXT column msgSendTime.
     */
    private static List<String> getMsgIdsByMsgId(String groupId, String msgId, String column, String[] outRootId) {
        List<String> msgIds = new ArrayList<>();
        String rootId = null;
        SQLiteDatabase db = MsgDbManager.getDatabase(groupId, true);
        String selection = column + " = ? ";
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, selection, new String[]{msgId}, null, null, "msgSendTime ASC")) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String msgId2 = cursor.getString(cursor.getColumnIndex("msgId"));
                int virtualRoot = cursor.getInt(cursor.getColumnIndex("isContinuousFromRoot"));
                // If several rows are flagged, the last one in send-time order becomes rootId.
                if (virtualRoot == 1) {
                    rootId = msgId2;
                }
                msgIds.add(msgId2);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // outRootId[0] is written only when a flagged row was found, so otherwise the caller's
        // value stays.
        if (outRootId != null && outRootId.length > 0) {
            if (rootId != null) {
                outRootId[0] = rootId;
            }
        }
        return msgIds;
    }

    /**
     * Skips messages without msgId or replyMsgId. db is used as given, with no fallback to
     * MsgDbManager.
     */
    public static void saveOneReplyMsg(SQLiteDatabase db, RecMessageItem msg, boolean virtualRoot) {
        if (msg == null || TextUtils.isEmpty(msg.msgId) || TextUtils.isEmpty(msg.replyMsgId)) {
            return;
        }
        ContentValues cv = getContentValues(msg, virtualRoot);
        if (virtualRoot) {
            //已存在则更新为Root,否则插入新记录;

            ContentValues cv2 = new ContentValues();
            // Only the flag is changed on an existing row, and its other columns stay as they
            // were.
            cv2.put("isContinuousFromRoot", true);
            int i = db.update(DUMY.getStoreName(), cv2, "msgId=?",
                    new String[]{msg.msgId});
            if (i == 0) {
                db.insert(DUMY.getStoreName(), null, cv);
            }

        } else {
            //已存在则忽略;
            db.insertWithOnConflict(DUMY.getStoreName(), null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private static ContentValues getContentValues(RecMessageItem msg,
                                                  boolean virtualRoot) {
        ContentValues cv = new ContentValues();
        cv.put("msgId", msg.msgId);
        cv.put("groupId", msg.groupId);
        cv.put("replyMsgId", msg.replyMsgId);
        cv.put("replyRootMsgId", msg.replyRootMsgId);
        // The boolean is stored as 1 or 0, which getMsgIdsByMsgId compares against 1.
        cv.put("isContinuousFromRoot", virtualRoot ? 1 : 0);
        cv.put("msgSendTime", msg.sendTime);
        return cv;
    }
}
