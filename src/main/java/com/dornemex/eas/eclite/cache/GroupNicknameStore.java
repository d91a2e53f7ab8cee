/*
 * Stores nicknames keyed by (groupId, personId). The two getters read either one nickname or a
 * group's whole map, and return null on empty input, no rows or any exception. upsert(Group)
 * replaces a group's rows by deleting them and then writing each map entry through the
 * single-entry upsert. The single-entry upsert tries an update first and inserts only if nothing
 * matched, in line with the unique (groupId, personId) index.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MsgDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;

public class GroupNicknameStore extends Store {

    public static GroupNicknameStore DUMY = new GroupNicknameStore();

    /**
     * Returns the first matching row's nickname, or null if the arguments are empty, nothing
     * matches or the query throws.
     */
    public static String getNicknameByGroupIdPersonId(String groupId, String personId) {
        String nickname = null;
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(personId)) {
            return null;
        }
        SQLiteDatabase db = MsgDbManager.getDatabase(groupId, true);
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, "groupId = ? and personId = ?",
                new String[]{groupId, personId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            }
        } catch (Exception e) {
        }
        return nickname;
    }

    /**
     * Returns null, not an empty map, when the group has no rows.
     */
    public static HashMap<String, String> getNicknamesByGroupId(String groupId) {
        HashMap<String, String> result = null;
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        SQLiteDatabase db = MsgDbManager.getDatabase(groupId, true);
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, "groupId = ?",
                new String[]{groupId}, null, null, null)) {
            // Starting before the first row, moveToNext visits each row once and stops after the
            // last.
            while (cursor.moveToNext() && !cursor.isAfterLast()) {
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                if (result == null) {
                    result = new HashMap<>();
                }
                result.put(personId, nickname);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void upsert(SQLiteDatabase db, Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        db = (db == null ? MsgDbManager.getDatabase(group.groupId, true) : db);
        // A null nicknames map leaves the stored rows untouched, while an empty map clears all of
        // the group's rows.
        if (group.nicknames != null) {
            // Deleting first means that people no longer in the map lose their stored nickname.
            db.delete(DUMY.getStoreName(), "groupId = ?",
                    new String[]{group.groupId});
            Iterator<String> iterator = group.nicknames.keySet().iterator();
            while (iterator.hasNext()) {
                String personId = iterator.next();
                if (TextUtils.isEmpty(personId)) {
                    continue;
                }
                upsert(db, group.groupId, personId, group.nicknames.get(personId));
            }
        }
    }

    /**
     * Ignores calls with an empty groupId or personId. A null db falls back to
     * MsgDbManager.getDatabase(groupId, true).
     */
    public static void upsert(SQLiteDatabase db, String groupId, String personId, String nickname) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(personId)) {
            return;
        }
        db = (db == null ? MsgDbManager.getDatabase(groupId, true) : db);
        ContentValues cv = new ContentValues();
        cv.put("groupId", groupId);
        cv.put("personId", personId);
        // A null nickname is stored as "" so that the row still records the person.
        cv.put("nickname", nickname == null ? "" : nickname);
        int i = db.update(DUMY.getStoreName(), cv, "groupId = ? and personId = ?",
                new String[]{groupId, personId});
        // No row matched (groupId, personId), so a new one is inserted.
        if (i == 0) {
            db.insert(DUMY.getStoreName(), null, cv);
        }
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "groupId TEXT, "
                + "personId TEXT, "
                + "nickname TEXT "
                + " )";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE UNIQUE INDEX GroupNicknameStore_i1 ON " + getStoreName() + " (groupId, personId) ";
    }
}
