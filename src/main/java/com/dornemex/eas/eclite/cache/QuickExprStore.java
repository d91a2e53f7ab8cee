/*
 * Stores quick-expression reactions as rows of (msgId, expr, personId). getAndAttachToMsgList
 * looks up a batch of messages in one query, groups the rows into MsgQuickExpr lists per msgId,
 * sets each item's quickExprs and logs the time spent. swapAllByMsgId replaces a message's whole
 * set inside a transaction. saveOneAction applies one incremental change from a QuickExprAction:
 * "add" inserts a row unless an identical one exists, and "del" removes matching rows.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MsgDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.imsdk.entity.QuickExprAction;
import com.galvonex.logsdk.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickExprStore extends Store {

    @Override
    public String getCreateSQL() {
        String sql = "CREATE TABLE " + getStoreName() + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msgId TEXT, "
                + "expr Text, "
                + "personId Text"
                + " )";
        return sql;
    }

    /**
     * Shared instance whose getStoreName() names the table for the static methods.
     */
    public static final QuickExprStore DUMY = new QuickExprStore();

    @Override
    public String getPostCreatSQL() {
        return getCreateIndexSQL();
    }

    /**
     * A non-unique index on msgId that serves the IN lookup and the per-message delete.
     */
    private String getCreateIndexSQL() {
        return "create index i1 on " + getStoreName() +
                " (msgId)";
    }

    public static void getAndAttachToMsgList(String groupId, List<RecMessageItem> msgList) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        if (msgList == null || msgList.size() == 0) {
            return;
        }
        long ts = System.currentTimeMillis();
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
        HashMap<String, List<MsgQuickExpr>> map = new HashMap<String, List<MsgQuickExpr>>();
        // A failing query is printed, and items get only the rows read before the failure.
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, msgIds, null, null, null, null)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
                String expr = cursor.getString(cursor.getColumnIndex("expr"));
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                List<MsgQuickExpr> list = map.get(msgId);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(msgId, list);
                }
                list.add(new MsgQuickExpr(expr, personId));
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
            // Items without rows get null rather than an empty list, and any earlier quickExprs
            // value is replaced.
            item.quickExprs = map.get(item.msgId);
        }
        // The elapsed time in milliseconds since ts is logged under the "yzj-im" category.
        AppLog.writeCategory("yzj-im", "QuickExprStore getAndAttachToMsgList cost: " + (System.currentTimeMillis() - ts));
    }

    /**
     * Ignores calls with an empty groupId or msgId. A null db falls back to
     * MsgDbManager.getDatabase(groupId, true). A null list only deletes.
     */
    public static void swapAllByMsgId(SQLiteDatabase db, String groupId,
                                      String msgId,
                                      List<MsgQuickExpr> quickExprs) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        db = (db == null ? MsgDbManager.getDatabase(groupId, true) : db);
        // The delete and inserts commit together. If anything throws before
        // setTransactionSuccessful, endTransaction rolls everything back.
        db.beginTransaction();
        try {
            db.delete(DUMY.getStoreName(), "msgId = ?",
                    new String[]{msgId});
            if (quickExprs != null) {
                for (int i = 0; i < quickExprs.size(); i++) {
                    MsgQuickExpr expr = quickExprs.get(i);
                    // Null entries and entries missing expr or personId are dropped without error.
                    if (expr == null
                            || TextUtils.isEmpty(expr.expr)
                            || TextUtils.isEmpty(expr.personId)) {
                        continue;
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("msgId", msgId);
                    cv.put("expr", expr.expr);
                    cv.put("personId", expr.personId);
                    db.insert(DUMY.getStoreName(), null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns early unless every field used below is non-empty. Any action other than "add" or
     * "del" is ignored.
     */
    public static void saveOneAction(QuickExprAction action) {
        if (action == null || action.change == null
                || TextUtils.isEmpty(action.groupId)
                || TextUtils.isEmpty(action.msgId)
                || TextUtils.isEmpty(action.change.action)
                || TextUtils.isEmpty(action.change.expr)
                || TextUtils.isEmpty(action.change.personId)) {
            return;
        }
        SQLiteDatabase database = MsgDbManager.getDatabase(action.groupId, true);
        // The table has no unique constraint on these columns, so this existence check inside the
        // transaction is what prevents duplicate reactions.
        if ("add".equals(action.change.action)) {
            String selection = "msgId = ? and " +
                    "expr = ? and " +
                    "personId = ?";
            String[] selectionArgs = new String[]{
                    action.msgId,
                    action.change.expr,
                    action.change.personId};
            String[] columns = new String[]{"msgId"};
            database.beginTransaction();
            try {
                try (Cursor cursor = database.query(DUMY.getStoreName(), columns, selection, selectionArgs, null, null, null)) {

                    // The row is inserted only if no identical (msgId, expr, personId) row exists.
                    if (cursor.getCount() == 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("msgId", action.msgId);
                        cv.put("expr", action.change.expr);
                        cv.put("personId", action.change.personId);
                        database.insert(DUMY.getStoreName(), null, cv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } else if ("del".equals(action.change.action)) {
            String selection = "msgId = ? and " +
                    "expr = ? and " +
                    "personId = ?";
            String[] selectionArgs = new String[]{
                    action.msgId,
                    action.change.expr,
                    action.change.personId};
            // Removes every row matching all three columns. It runs without an explicit
            // transaction.
            database.delete(DUMY.getStoreName(), selection, selectionArgs);
        }
    }
}
