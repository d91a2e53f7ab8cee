package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.config.MelvenixApplication;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * The signed-in user's message database (msg_&lt;userId&gt;.db) with the message side tables and the
 * history ranges. getDatabase hands it out for any group; with create false it returns null while the
 * file does not exist yet.
 */
public class MsgDbManager {
    private static final Store[] STORES = {
            ReplyMsgStore.DUMY, QuickExprStore.DUMY, GeneralMsgChgStore.DUMY, GroupNicknameStore.DUMY, HistoryMsgDao.DUMY,
            TodoMsgStatusCacheItem.DUMY
    };

    private static MsgDbHelper helper;
    private static String helperUser;

    public static synchronized SQLiteDatabase getDatabase(String groupId, boolean create) {
        String user = Me.get().id;
        if (helper == null || !user.equals(helperUser)) {
            Context context = MelvenixApplication.getContext();
            String name = "msg_" + user + ".db";
            if (!create && !context.getDatabasePath(name).exists()) {
                return null;
            }
            helper = new MsgDbHelper(context, name);
            helperUser = user;
        }
        return helper.getWritableDatabase();
    }

    private static class MsgDbHelper extends SQLiteOpenHelper {
        MsgDbHelper(Context context, String name) {
            super(context, name, (byte[]) null, (SQLiteCipherSpec) null, null, 1, null);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Store store : STORES) {
                db.execSQL(store.getCreateSQL());
                for (String sql : store.getPostCreateSQLs()) {
                    db.execSQL(sql);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
