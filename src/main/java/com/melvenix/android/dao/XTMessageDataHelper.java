package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.cursor.GroupCursorReader;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat store: groups (chats) with their participants, drafts and messages. Drafts and messages are
 * in its own SQLite database; the groups are the rows of GroupCacheItem, the one group table. An
 * instance reads the chat list of a session type (6: all chats, most recent first; with a publicId
 * only that public account's chats).
 */
public class XTMessageDataHelper {

    private static final String DB_NAME = "yzj_xt.db";
    private static final int DB_VERSION = 1;
    private static final String T_GROUP = GroupCacheItem.DUMY.getStoreName();
    private static final String T_DRAFT = "t_draft";
    private static final String T_MESSAGE = "t_message";
    private static SQLiteOpenHelper dbHelper;
    private static Context dbContext;

    private final int sessionType;
    private final String publicId;
    private boolean extMode;
    private boolean showExtFriend;

    public XTMessageDataHelper(Context context) {
        this(context, 0, null);
    }

    public XTMessageDataHelper(Context context, int sessionType, String publicId) {
        this.sessionType = sessionType;
        this.publicId = publicId;
    }

    private static synchronized SQLiteDatabase db() {
        if (dbHelper == null || dbContext != MelvenixApplication.getContext()) {
            dbContext = MelvenixApplication.getContext();
            dbHelper = new SQLiteOpenHelper(dbContext, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + T_DRAFT + " (groupId TEXT PRIMARY KEY, publicId TEXT, draft TEXT,"
                            + " markBlocks TEXT)");
                    db.execSQL("CREATE TABLE " + T_MESSAGE + " (msgId TEXT PRIMARY KEY, groupId TEXT, fromUserId TEXT,"
                            + " msgType INTEGER, content TEXT, sendTime TEXT, status INTEGER, direction INTEGER,"
                            + " paramJson TEXT, localPath TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return dbHelper.getWritableDatabase();
    }

    public void setExtGroup(boolean extGroup) {
        this.extMode = extGroup;
    }

    public void setExtMode(boolean extMode) {
        this.extMode = extMode;
    }

    /**
     * Whether {@link #query} lists the chats of external contacts too.
     */
    public void setShowExtFriend(boolean showExtFriend) {
        this.showExtFriend = showExtFriend;
    }

    // --- groups

    /**
     * Stores the chat, replacing the stored one; the time it was last used is kept.
     */
    public void saveGroup(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        GroupCacheItem.save(group);
        ContentValues v = new ContentValues();
        if (publicId != null) {
            v.put("publicId", publicId);
        }
        v.put("isExt", extMode || group.isExtGroup() ? 1 : 0);
        GroupCacheItem.db().update(T_GROUP, v, "groupId = ?", new String[]{group.groupId});
    }

    public void saveGroups(List<Group> groups, boolean inTransaction) {
        com.tencent.wcdb.database.SQLiteDatabase db = GroupCacheItem.db();
        db.beginTransaction();
        try {
            for (Group group : groups) {
                saveGroup(group);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveInputType(String groupId, int inputType) {
        ContentValues v = new ContentValues();
        v.put("inputType", inputType);
        GroupCacheItem.db().update(T_GROUP, v, "groupId = ?", new String[]{groupId});
    }

    private static Group groupFromCursor(Cursor c) {
        Group g = GroupCursorReader.fromCursor(c);
        g.photoUrl = c.getString(c.getColumnIndex("photoUrl"));
        g.inputType = c.getInt(c.getColumnIndex("inputType"));
        g.updateFlag = c.getString(c.getColumnIndex("updateFlag"));
        g.appUpdateTime = c.getString(c.getColumnIndex("appUpdateTime"));
        return g;
    }

    /**
     * The stored chat; with withMembers its participants are read from the person store.
     */
    public static Group queryGroup(String groupId, String publicId, boolean withMembers) {
        Cursor c = GroupCacheItem.db().query(T_GROUP, null, "groupId = ?", new String[]{groupId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Group group = groupFromCursor(c);
            if (withMembers) {
                group.paticipant = PersonDao.getInstance().queryPersonsByIds(group.paticipantIds);
            }
            return group;
        } finally {
            c.close();
        }
    }

    public static Group loadGroup(String groupId, String publicId, boolean withMembers) {
        return queryGroup(groupId, publicId, withMembers);
    }

    public Group loadGroup(String groupId) {
        return queryGroup(groupId, publicId, true);
    }

    public static List<String> getParticipantIds(String groupId) {
        Group group = queryGroup(groupId, null, false);
        return group == null ? new ArrayList<String>() : group.paticipantIds;
    }

    /**
     * The stored persons of the chat; the list may be changed by the caller.
     */
    public static List<PersonDetail> loadPaticipant(String groupId) {
        return new ArrayList<>(PersonDao.getInstance().queryPersonsByIds(getParticipantIds(groupId)));
    }

    /**
     * Moves the chat to the top of the recent chats.
     */
    public static void markGroupUsed(String groupId) {
        ContentValues v = new ContentValues();
        v.put("lastUseTime", System.currentTimeMillis());
        GroupCacheItem.db().update(T_GROUP, v, "groupId = ?", new String[]{groupId});
    }

    /**
     * The chats of this helper's session type, most recently used first.
     */
    public Cursor query() {
        StringBuilder selection = new StringBuilder("1 = 1");
        List<String> args = new ArrayList<>();
        if (!showExtFriend) {
            selection.append(" AND isExt = 0");
        }
        if (publicId != null) {
            selection.append(" AND publicId = ?");
            args.add(publicId);
        }
        return GroupCacheItem.db().query(T_GROUP, null, selection.toString(), args.toArray(new String[0]), null, null,
                "lastUseTime DESC, lastMsgSendTime DESC");
    }

    // --- drafts

    public static void saveDraft(String groupId, String draft, List<MarkBlock> markBlocks) {
        saveDraft(null, groupId, null, draft, MarkBlockHelper.toJSONString(markBlocks));
    }

    /**
     * Keeps the unsent text of a chat with its @ mark blocks as JSON; an empty text removes it.
     */
    public static void saveDraft(Context context, String groupId, String publicId, String draft, String markBlocksJson) {
        // A chat not yet given a group (a first single chat) has nowhere to keep a draft.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (TextUtils.isEmpty(draft)) {
            db().delete(T_DRAFT, "groupId = ?", new String[]{groupId});
            return;
        }
        ContentValues v = new ContentValues();
        v.put("groupId", groupId);
        v.put("publicId", publicId);
        v.put("draft", draft);
        v.put("markBlocks", markBlocksJson);
        db().replace(T_DRAFT, null, v);
    }

    /**
     * {draft text, mark blocks JSON}; both null when there is no draft.
     */
    public static String[] getDraft(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return new String[]{null, null};
        }
        Cursor c = db().query(T_DRAFT, new String[]{"draft", "markBlocks"}, "groupId = ?", new String[]{groupId},
                null, null, null);
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : new String[]{null, null};
        } finally {
            c.close();
        }
    }

    public static String getDraft(Context context, String groupId, String publicId) {
        return getDraft(groupId)[0];
    }

    public static String loadDraft(String groupId) {
        return getDraft(groupId)[0];
    }

    public static String getDraftMarkBlocks(String groupId) {
        return getDraft(groupId)[1];
    }

    // --- messages

    /**
     * Stores a message of the chat msg.groupId.
     */
    public void saveMessage(String userId, RecMessageItem msg) {
        ContentValues v = new ContentValues();
        v.put("msgId", msg.msgId);
        v.put("groupId", msg.groupId);
        v.put("fromUserId", msg.fromUserId);
        v.put("msgType", msg.msgType);
        v.put("content", msg.content);
        v.put("sendTime", msg.sendTime);
        v.put("status", msg.status);
        v.put("direction", msg.direction);
        v.put("paramJson", msg.paramJson);
        v.put("localPath", msg.localPath);
        db().replace(T_MESSAGE, null, v);
    }

    /**
     * Stores the message and makes it the chat's last one.
     */
    public void updateLastMessage(String userId, RecMessageItem msg) {
        saveMessage(userId, msg);
        ContentValues v = new ContentValues();
        v.put("lastMsgSendTime", msg.sendTime);
        GroupCacheItem.db().update(T_GROUP, v, "groupId = ?", new String[]{msg.groupId});
    }

    /**
     * Deletes a stored message; with clearGroup the chat's other messages go too.
     */
    public void removeMessageFromDb(String groupId, String msgId, boolean clearGroup) {
        if (clearGroup) {
            db().delete(T_MESSAGE, "groupId = ?", new String[]{groupId});
        } else {
            db().delete(T_MESSAGE, "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
        }
    }
}
