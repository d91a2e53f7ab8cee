/*
 * Keeps group classifies in the local ClassifyTypeCache table and links groups to them through the
 * classifyId column of the group table named by GroupCacheItem.DUMY.getStoreName(). Entities
 * become rows through toContentValues and come back through cursorToEntity, so every read and
 * write goes through those two mappings. Writes that touch both tables run in one transaction so
 * the tables change together: moving a group, deleting a classify and reassigning groups all work
 * this way. Methods that take a SQLiteDatabase reuse the caller's handle and so join its open
 * transaction; the rest fetch the shared handle from PlainDatabaseProvider. Most read methods
 * return null instead of throwing when a query fails.
 */
package com.galvonex.im.group.filter.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupClassifyCache {

    private static GroupClassifyCache instance;

    private GroupClassifyCache() {

    }

    /**
     * Creates the shared instance on the first call. The second null check, inside the class lock,
     * stops a thread that waited on the lock from building another one.
     */
    public static GroupClassifyCache getInstance() {
        if (instance == null) {
            synchronized (GroupClassifyCache.class) {
                if (instance == null) {
                    instance = new GroupClassifyCache();
                }
            }
        }
        return instance;
    }

    /**
     * Maps an entity to a ClassifyTypeCache row, with recommend stored as 1 or 0. isCanDelete is
     * not stored because cursorToEntity recomputes it, and groupId is not kept in this table.
     */
    private ContentValues toContentValues(GroupClassifyEntity classify) {
        ContentValues cv = new ContentValues();
        cv.put("classifyId", classify.id);
        cv.put("classifyName", classify.name);
        cv.put("classifyCount", classify.count);
        cv.put("classifyOrder", classify.order);
        cv.put("recommend", classify.recommend ? 1 : 0);
        return cv;
    }

    /**
     * Reads the current row by column name, so the caller must already have moved the cursor onto
     * a row that includes these five columns.
     */
    private static GroupClassifyEntity cursorToEntity(Cursor cursor) {
        GroupClassifyEntity classify = new GroupClassifyEntity();
        classify.id = cursor.getString(cursor.getColumnIndex("classifyId"));
        classify.name = cursor.getString(cursor.getColumnIndex("classifyName"));
        classify.count = cursor.getInt(cursor.getColumnIndex("classifyCount"));
        classify.order = cursor.getInt(cursor.getColumnIndex("classifyOrder"));
        // Any stored value other than 1 reads as not recommended.
        classify.recommend = cursor.getInt(cursor.getColumnIndex("recommend")) == 1;
        // Recommended classifies come from the server; only the user's own can be deleted.
        classify.isCanDelete = !classify.recommend;
        return classify;
    }

    /**
     * Moves a group from oldClassifyId to newClassifyId and keeps both classifies' classifyCount
     * in step, all in one transaction. A failure therefore leaves the group row and both counts
     * unchanged. Example: a group moving from a classify with count 2 to one with count 5 leaves
     * them at 1 and 6.
     */
    public void changeGroupClassify(String groupId, String oldClassifyId, String newClassifyId) {
        // A blank groupId is ignored before any database work.
        if (TextUtils.isEmpty(groupId)) return;
        GroupClassifyEntity classify = new GroupClassifyEntity();
        classify.groupId = groupId;
        classify.id = newClassifyId;
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("classifyId", newClassifyId);
            // Every group row with this groupId gets the new id. A null or empty newClassifyId
            // clears the link, and the count step for the new classify is skipped.
            db.update(GroupCacheItem.DUMY.getStoreName(),
                    values,
                    "groupId = ?", new String[]{groupId});
            if (!TextUtils.isEmpty(newClassifyId)) {
                // queryById is given db so the read happens inside this transaction. A classify
                // missing from ClassifyTypeCache is not created, so no count is written for it.
                GroupClassifyEntity newClassify = GroupClassifyCache.getInstance().queryById(db, newClassifyId);
                if (newClassify != null) {
                    newClassify.count += 1;
                    GroupClassifyCache.getInstance().saveEntity(db, newClassify);
                }
            }

            if (!TextUtils.isEmpty(oldClassifyId)) {
                GroupClassifyEntity oldClassify = GroupClassifyCache.getInstance().queryById(db, oldClassifyId);
                if (oldClassify != null) {
                    oldClassify.count -= 1;
                    // Clamped so that a count already at 0 stays at 0 instead of going to -1.
                    if (oldClassify.count < 0) {
                        oldClassify.count = 0;
                    }
                    GroupClassifyCache.getInstance().saveEntity(db, oldClassify);
                }
            }
            // Without this call, endTransaction rolls back the group update and both count writes.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upsert keyed on classifyId: it tries an update first and inserts only when no row matched.
     * It uses the caller's db so it joins that caller's transaction, which changeGroupClassify
     * relies on.
     */
    public void saveEntity(SQLiteDatabase db, GroupClassifyEntity entity) {
        ContentValues cv = toContentValues(entity);
        int rowCount = db.update(
                "ClassifyTypeCache",
                cv,
                "classifyId=?",
                new String[]{entity.id}
        );

        if (rowCount == 0) {
            db.insert("ClassifyTypeCache", null, cv);
        }
    }

    /**
     * Returns every classify ordered by classifyOrder ascending. It returns null, not an empty
     * list, when the table is empty or the query throws.
     */
    public List<GroupClassifyEntity> getAllClassifies() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        Cursor cursor = null;
        List<GroupClassifyEntity> result = null;
        try {
            cursor = db.query("ClassifyTypeCache",
                    null,
                    null, null, null, null,
                    "classifyOrder");
            if (cursor != null && cursor.moveToFirst()) {
                int size = cursor.getCount();
                result = new ArrayList<>(size);
                // The loop runs getCount() times from the first row, so it does not depend on the
                // return value of moveToNext.
                for (int i = 0; i < size; i++) {
                    GroupClassifyEntity temp = cursorToEntity(cursor);
                    result.add(temp);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the null return from the catch block.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Works like getAllClassifies but keeps only rows stored with recommend 0, which
     * cursorToEntity marks as deletable. It also returns null when none match or on error.
     */
    public List<GroupClassifyEntity> getNonRecommendClassifies() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        Cursor cursor = null;
        List<GroupClassifyEntity> result = null;
        try {
            cursor = db.query("ClassifyTypeCache",
                    null,
                    "recommend = ? ",
                    new String[]{"0"}, null, null,
                    "classifyOrder");
            if (cursor != null && cursor.moveToFirst()) {
                int size = cursor.getCount();
                result = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    GroupClassifyEntity temp = cursorToEntity(cursor);
                    result.add(temp);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Single lookup by classifyId on the caller's db, so it can run inside an open transaction. It
     * returns the first matching row, or null for a blank id, no match or any query error.
     */
    public GroupClassifyEntity queryById(SQLiteDatabase db, String classifyId) {
        if (TextUtils.isEmpty(classifyId)) return null;
        Cursor cursor = null;
        GroupClassifyEntity result = null;
        try {
            cursor = db.query("ClassifyTypeCache",
                    null,
                    "classifyId = ?",
                    new String[]{classifyId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same update-then-insert upsert as saveEntity, but on the shared handle with no transaction.
     * A null classify is ignored.
     */
    public void saveClassify(GroupClassifyEntity classify) {
        if (classify == null) return;
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        ContentValues cv = toContentValues(classify);
        int rowCount = db.update(
                "ClassifyTypeCache",
                cv,
                "classifyId=?",
                new String[]{classify.id}
        );

        if (rowCount == 0) {
            db.insert("ClassifyTypeCache", null, cv);
        }
    }

    /**
     * Replaces the whole table with the given list in one transaction, so the old rows stay if any
     * step fails. A null or empty list returns early and leaves the current rows in place rather
     * than clearing them.
     */
    public void replaceAll(List<GroupClassifyEntity> classifies) {
        if (classifies == null || classifies.size() == 0) return;
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        db.beginTransaction();
        try {
            db.delete("ClassifyTypeCache", null, null);
            for (int i = 0; i < classifies.size(); i++) {
                GroupClassifyEntity target = classifies.get(i);
                ContentValues cv = toContentValues(target);
                // Rows are inserted in list order, each carrying whatever classifyOrder its entity
                // holds, and reads sort on that column.
                db.insert(
                        "ClassifyTypeCache",
                        null,
                        cv
                );
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the classify row and unlinks its groups in one transaction, so either both changes
     * land or neither does.
     */
    public void deleteClassify(String classifyId) {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        db.beginTransaction();
        try {
            db.delete("ClassifyTypeCache",
                    "classifyId = ?",
                    new String[]{classifyId});
            // 重置圈子表中对应的分组id
            ContentValues values = new ContentValues();
            values.put("classifyId", "");
            db.update(GroupCacheItem.DUMY.getStoreName(),
                    values,
                    "classifyId = ?", new String[]{classifyId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Two-step lookup: it reads the group's classifyId from the group table, then loads that
     * classify with queryById inside the same transaction. It returns null for a blank groupId, a
     * missing group row, an empty link or a classify id absent from ClassifyTypeCache.
     */
    public GroupClassifyEntity getClassifyByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) return null;
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        GroupClassifyEntity entity = null;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            String classifyId = null;
            cursor = db.query(GroupCacheItem.DUMY.getStoreName(), new String[]{"classifyId"}, "groupId = ? ",
                    new String[]{groupId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                classifyId = cursor.getString(cursor.getColumnIndex("classifyId"));
            }
            // This return still runs the finally block, which closes the cursor and ends the
            // transaction. Nothing was written, so leaving the transaction unmarked as successful
            // loses nothing.
            if (TextUtils.isEmpty(classifyId)) {
                return null;
            }
            entity = queryById(db, classifyId);
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
        return entity;
    }

    /**
     * Same lookup as queryById but on the shared handle, for callers outside a transaction.
     */
    public GroupClassifyEntity getClassifyById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        GroupClassifyEntity entity = null;
        Cursor cursor = null;
        try {
            cursor = db.query("ClassifyTypeCache",
                    null,
                    "classifyId = ?",
                    new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entity;
    }


    /**
     * 统计圈子表一个自定义分组下的圈子个数
     */
    public int countByClassifyId(String classifyId) {
        // A blank id gives 0 without running a query.
        if (TextUtils.isEmpty(classifyId))
            return 0;
        // Counts straight from the group table instead of reading classifyCount, with the id bound
        // as a parameter. Query errors are not caught here, so they reach the caller.
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ")
                .append(GroupCacheItem.DUMY.getStoreName()).append(" WHERE ")
                .append("classifyId = ?");
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        Cursor cursor = null;
        int size = 0;
        try {
            cursor = db.rawQuery(sql.toString(),
                    new String[]{classifyId});
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return size;
    }

    /**
     * Makes the given groups the exact members of classifyId in one transaction: it first unlinks
     * every group now in the classify, then links each entity's groupId. Example: with members A
     * and B and entities B and C, the result is B and C, and A has an empty classifyId. Only the
     * group table changes; ClassifyTypeCache rows, classifyCount included, stay as they are.
     */
    public void setClassifyForGroups(List<GroupClassifyEntity> entities, String classifyId) {
        // A blank classifyId returns before any write.
        if (TextUtils.isEmpty(classifyId)) return;
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("classifyId", "");
            db.update(GroupCacheItem.DUMY.getStoreName(),
                    values,
                    "classifyId = ?", new String[]{classifyId});
            for (GroupClassifyEntity entity : entities) {
                // Entities without a groupId are skipped, so the update never matches rows whose
                // groupId is empty.
                if (TextUtils.isEmpty(entity.groupId))
                    continue;

                ContentValues values1 = new ContentValues();
                values1.put("classifyId", classifyId);
                db.update(GroupCacheItem.DUMY.getStoreName(),
                        values1,
                        "groupId = ?", new String[]{entity.groupId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }
}
