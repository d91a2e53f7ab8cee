package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;
import com.galvonex.domain.ChatBannerBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * The banners over a group chat, one per dynamic type (NOTICE is the announcement, WORKFLOW a
 * workflow item), with the update time of the group's dynamics they were fetched at.
 */
public class ChatTopCacheItem {

    private static final Gson GSON = new Gson();

    private static SQLiteDatabase db() {
        SQLiteDatabase db = PlainDatabaseProvider.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS ChatTop (groupId TEXT, dynamicType TEXT, json TEXT, updateTime TEXT,"
                + " PRIMARY KEY (groupId, dynamicType))");
        return db;
    }

    /**
     * Stores the banners; a deleted one removes the stored banner of its type.
     */
    public static void bulkInsertDB(List<ChatBannerBean> banners, String updateTime, String groupId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ChatBannerBean banner : banners) {
                if (banner.isDeleted()) {
                    db.delete("ChatTop", "groupId = ? AND dynamicType = ?", new String[]{groupId, banner.getDynamicType()});
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("groupId", groupId);
                values.put("dynamicType", banner.getDynamicType());
                values.put("json", GSON.toJson(banner));
                values.put("updateTime", updateTime);
                db.insertWithOnConflict("ChatTop", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            ContentValues time = new ContentValues();
            time.put("updateTime", updateTime);
            db.update("ChatTop", time, "groupId = ?", new String[]{groupId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static String queryUpdateTime(String groupId) {
        Cursor cursor = db().query("ChatTop", new String[]{"updateTime"}, "groupId = ?", new String[]{groupId},
                null, null, "updateTime DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static ChatBannerBean getAnnouncement(String groupId) {
        return get(groupId, "NOTICE");
    }

    public static ChatBannerBean getChatBanners(String groupId) {
        return get(groupId, "WORKFLOW");
    }

    private static ChatBannerBean get(String groupId, String type) {
        Cursor cursor = db().query("ChatTop", new String[]{"json"}, "groupId = ? AND dynamicType = ?",
                new String[]{groupId, type}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChatBannerBean banner = GSON.fromJson(cursor.getString(0), ChatBannerBean.class);
            banner.parseParam();
            return banner;
        } finally {
            cursor.close();
        }
    }
}
