/*
 * Keeps per-message key/value rows (msgId, dataKey, data) and copies them onto RecMessageItem
 * objects. getAndAttachToMsgList reads every row for a batch of messages in one query and groups
 * them by msgId. It then sets replyCount from "replyCount" rows and solitaireJSON from "solitaire"
 * rows. upsert writes one key for one message. getCreateSQL and getPostCreatSQL give the Store
 * base class the table schema and a msgId index.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import android.support.v4.util.Pair;

import com.melvenix.android.dao.MsgDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class GeneralMsgChgStore extends Store {

    /**
     * Shared instance whose getStoreName() supplies the table name to the static methods.
     */
    public static GeneralMsgChgStore DUMY = new GeneralMsgChgStore();

    public static void getAndAttachToMsgList(String groupId, List<RecMessageItem> msgList) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        if (msgList == null || msgList.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem item = msgList.get(i);
            if (item == null) {
                continue;
            }
            // 转义单引号,避免拼接SQL被注入
            builder.append("'").append(String.valueOf(item.msgId).replace("'", "''")).append("'").append(",");
        }
        builder.replace(builder.length() - 1, builder.length(), ")");
        String msgIds = "msgId in " + builder;
        SQLiteDatabase db = MsgDbManager.getDatabase(groupId, false);
        HashMap<String, List<Pair<String, String>>> map = new HashMap<>();
        // If the query throws, the error is printed and items receive whatever rows were grouped
        // before the failure.
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, msgIds, null, null, null, null)) {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
                String dataKey = cursor.getString(cursor.getColumnIndex("dataKey"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                // A message can have several rows, one per dataKey, kept in the order the cursor
                // returns them.
                List<Pair<String, String>> keyValueList = map.get(msgId);
                if (keyValueList == null) {
                    keyValueList = new ArrayList<>();
                    map.put(msgId, keyValueList);
                }
                keyValueList.add(new Pair<>(dataKey, data));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem item = msgList.get(i);
            if (item == null) {
                continue;
            }
            List<Pair<String, String>> keyValueList = map.get(item.msgId);
            if (!CollectionUtils.isEmpty(keyValueList)) {
                for (Pair<String, String> keyValue : keyValueList) {
                    if (keyValue == null) {
                        continue;
                    }
                    String dataKey = keyValue.first;
                    String data = keyValue.second;
                    // If two rows share a key, the later one overwrites the value set by the
                    // earlier one.
                    if ("replyCount".equals(dataKey)) {
                        int replyCount = 0;
                        try {
                            // Null or non-numeric data makes parseInt throw, so replyCount falls
                            // back to 0.
                            replyCount = Integer.parseInt(data);
                        } catch (Exception e) {
                        }
                        item.replyCount = replyCount;
                    } else if ("solitaire".equals(dataKey)) {
                        item.solitaireJSON = data;
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless groupId, msgId and dataKey are all non-empty. A null db is replaced by
     * MsgDbManager.getDatabase(groupId, true).
     */
    public static void upsert(SQLiteDatabase db, String groupId, String msgId, String dataKey, String data) {
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(dataKey)) {
            db = (db == null ? MsgDbManager.getDatabase(groupId, true) : db);
            ContentValues cv = new ContentValues();
            cv.put("groupId", groupId);
            cv.put("msgId", msgId);
            cv.put("dataKey", dataKey);
            cv.put("data", data);
            // Matches on msgId and dataKey only, not groupId. An existing row is updated even when
            // data is empty or "0".
            int i = db.update(DUMY.getStoreName(), cv, "msgId=? and dataKey=?", new String[]{msgId, dataKey});
            if (i == 0) {
                // A new row is inserted only for meaningful data. For example, a first write of
                // "0" stores nothing, while a later "0" overwrites an existing row.
                if (!TextUtils.isEmpty(data) && !"0".equals(data)) {
                    db.insert(DUMY.getStoreName(), null, cv);
                }
            }
        }
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msgId TEXT, "
                + "groupId TEXT, "
                + "dataKey TEXT, "
                + "data Text "
                + " )";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX GeneralMsgChgStore_i1 ON " + getStoreName() + " (msgId) ";
    }
}
