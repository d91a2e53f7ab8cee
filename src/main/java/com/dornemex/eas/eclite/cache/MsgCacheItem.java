package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local copy of chat messages, one row per group and message id, kept as JSON with the send
 * time to order by.
 */
public class MsgCacheItem {

    private static final String TABLE = "MsgCache";
    private static final Gson GSON = new Gson();

    private static SQLiteDatabase db() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (groupId TEXT, msgId TEXT, sendTime TEXT, msgType INTEGER,"
                + " json TEXT, PRIMARY KEY (groupId, msgId))");
        return db;
    }

    /**
     * Stores or replaces the message. The flag says whether the caller notifies about it; the
     * cache itself only stores.
     */
    public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean needSendNotification) {
        if (groupId == null || msg == null || msg.msgId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msg.msgId);
        values.put("sendTime", msg.sendTime);
        values.put("msgType", msg.msgType);
        values.put("json", GSON.toJson(msg));
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delete(String groupId, RecMessageItem msg) {
        db().delete(TABLE, "groupId = ? AND msgId = ?", new String[]{groupId, msg.msgId});
    }

    /**
     * The newest messages of the chat, oldest first; with a time, only those sent by then.
     */
    public static List<RecMessageItem> loadMessages(String groupId, String untilTime, int limit) {
        if (groupId == null) {
            return new ArrayList<>();
        }
        List<RecMessageItem> list;
        if (untilTime == null || untilTime.length() == 0) {
            list = query("groupId = ?", new String[]{groupId}, "sendTime DESC", limit);
        } else {
            list = query("groupId = ? AND sendTime <= ?", new String[]{groupId, untilTime}, "sendTime DESC", limit);
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * The oldest cached message of the chat, as a list of at most one.
     */
    public static List<RecMessageItem> loadOldest(String groupId) {
        return query("groupId = ?", new String[]{groupId}, "sendTime ASC", 1);
    }

    public static List<RecMessageItem> queryImageMsgsBeforeTime(String groupId, String time, int count) {
        List<RecMessageItem> list = images(query("groupId = ? AND sendTime < ? AND msgType IN (4, 8, 10, 15)",
                new String[]{groupId, time}, "sendTime DESC", count * 4), count);
        Collections.reverse(list);
        return list;
    }

    public static List<RecMessageItem> queryImageMsgsAfterTime(String groupId, String time, int count) {
        return images(query("groupId = ? AND sendTime > ? AND msgType IN (4, 8, 10, 15)",
                new String[]{groupId, time}, "sendTime ASC", count * 4), count);
    }

    public static void updateImageMsgParam(String groupId, String msgId, String param) {
        RecMessageItem msg = find(groupId, msgId);
        if (msg != null) {
            msg.paramJson = param;
            insertOrUpdate(groupId, msg, false);
        }
    }

    public static void updateMsgTranslationState(String groupId, String msgId, int state) {
        RecMessageItem msg = find(groupId, msgId);
        if (msg != null) {
            msg.translationState = state;
            insertOrUpdate(groupId, msg, false);
        }
    }

    /**
     * Counting back from endMsgId, the id of the message offset places before it, provided it is
     * not older than startMsgId; empty otherwise.
     */
    public static String getOffsetMsgIdInRange(String groupId, String startMsgId, String endMsgId, int offset) {
        RecMessageItem start = find(groupId, startMsgId);
        RecMessageItem end = find(groupId, endMsgId);
        if (start == null || end == null || offset < 0) {
            return "";
        }
        List<RecMessageItem> list = query("groupId = ? AND sendTime >= ? AND sendTime <= ?",
                new String[]{groupId, start.sendTime, end.sendTime}, "sendTime DESC", offset + 1);
        return list.size() > offset ? list.get(offset).msgId : "";
    }

    static RecMessageItem find(String groupId, String msgId) {
        if (groupId == null || msgId == null) {
            return null;
        }
        List<RecMessageItem> list = query("groupId = ? AND msgId = ?", new String[]{groupId, msgId}, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    static List<RecMessageItem> query(String selection, String[] args, String orderBy, int limit) {
        List<RecMessageItem> list = new ArrayList<>();
        Cursor cursor = db().query(TABLE, new String[]{"json"}, selection, args, null, null, orderBy, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), RecMessageItem.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static List<RecMessageItem> images(List<RecMessageItem> list, int count) {
        List<RecMessageItem> result = new ArrayList<>();
        for (RecMessageItem item : list) {
            if (result.size() == count) {
                break;
            }
            if (item.msgType == 4) {
                result.add(item);
                continue;
            }
            FileMsgEntity file = new FileMsgEntity(item);
            file.parseParam();
            if (ImageUitls.isImageExt(file.ext) && !file.isOriginalEmoji()) {
                result.add(item);
            }
        }
        return result;
    }
}
