package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.robot.request.bean.RobotCtoModel;
import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The store of the robots of group chats, in its own SQLite database. Listeners registered per
 * owner hear (on the main thread) which chats changed.
 */
public class ConversationDao {

    private static final String DB_NAME = "yzj_conversation.db";
    private static final String T_ROBOT = "t_robot";
    private static ConversationDao instance;
    private static SQLiteOpenHelper dbHelper;
    private static Context dbContext;

    private final Map<Object, ConversationChangeListener> listeners = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ConversationChangeListener {
        /**
         * removedIds: the chats whose robot list was saved again; updatedIds: the chats with a
         * changed robot.
         */
        void onConversationsChanged(String[] removedIds, String[] updatedIds);
    }

    public static synchronized ConversationDao getInstance() {
        if (instance == null) {
            instance = new ConversationDao();
        }
        return instance;
    }

    public synchronized void registerListener(Object owner, ConversationChangeListener listener) {
        listeners.put(owner, listener);
    }

    public synchronized void unregisterListener(Object owner) {
        listeners.remove(owner);
    }

    private void notifyChanged(final String[] removedIds, final String[] updatedIds) {
        final List<ConversationChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners.values());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConversationChangeListener listener : copy) {
                    listener.onConversationsChanged(removedIds, updatedIds);
                }
            }
        });
    }

    private static synchronized SQLiteDatabase db() {
        if (dbHelper == null || dbContext != MelvenixApplication.getContext()) {
            dbContext = MelvenixApplication.getContext();
            dbHelper = new SQLiteOpenHelper(dbContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + T_ROBOT + " (groupId TEXT, robotId TEXT, robotName TEXT, robotImg TEXT,"
                            + " robotDesc TEXT, createUserId TEXT, fullWebhook TEXT, bizType INTEGER, softDel INTEGER,"
                            + " status INTEGER, type INTEGER, PRIMARY KEY (groupId, robotId))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return dbHelper.getWritableDatabase();
    }

    private static ContentValues values(String groupId, RobotCtoModel m) {
        ContentValues v = new ContentValues();
        v.put("groupId", groupId);
        v.put("robotId", m.robotId);
        v.put("robotName", m.robotName);
        v.put("robotImg", m.robotImg);
        v.put("robotDesc", m.robotDesc);
        v.put("createUserId", m.createUserId);
        v.put("fullWebhook", m.fullWebhook);
        v.put("bizType", m.bizType);
        v.put("softDel", m.softDel);
        v.put("status", m.status);
        v.put("type", m.type);
        return v;
    }

    private static RobotCtoModel fromCursor(Cursor c) {
        RobotCtoModel m = new RobotCtoModel();
        m.groupId = c.getString(c.getColumnIndex("groupId"));
        m.robotId = c.getString(c.getColumnIndex("robotId"));
        m.robotName = c.getString(c.getColumnIndex("robotName"));
        m.robotImg = c.getString(c.getColumnIndex("robotImg"));
        m.robotDesc = c.getString(c.getColumnIndex("robotDesc"));
        m.createUserId = c.getString(c.getColumnIndex("createUserId"));
        m.fullWebhook = c.getString(c.getColumnIndex("fullWebhook"));
        m.bizType = c.getInt(c.getColumnIndex("bizType"));
        m.softDel = c.getInt(c.getColumnIndex("softDel"));
        m.status = c.getInt(c.getColumnIndex("status"));
        m.type = c.getInt(c.getColumnIndex("type"));
        return m;
    }

    private static List<RobotCtoModel> query(String selection, String[] args) {
        List<RobotCtoModel> robots = new ArrayList<>();
        Cursor c = db().query(T_ROBOT, null, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                robots.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return robots;
    }

    /**
     * Stores the chat's robots (replacing those with the same ids).
     */
    public static void saveRobots(String groupId, List<RobotCtoModel> robots) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (RobotCtoModel robot : robots) {
                db.replace(T_ROBOT, null, values(groupId, robot));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getInstance().notifyChanged(new String[]{groupId}, null);
    }

    public static void updateRobot(String groupId, RobotCtoModel robot) {
        db().replace(T_ROBOT, null, values(groupId, robot));
        getInstance().notifyChanged(null, new String[]{groupId});
    }

    private static void updateField(String groupId, String robotId, String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        db().update(T_ROBOT, v, "groupId = ? AND robotId = ?", new String[]{groupId, robotId});
        getInstance().notifyChanged(null, new String[]{groupId});
    }

    public static void updateRobotName(String groupId, String robotId, String name) {
        updateField(groupId, robotId, "robotName", name);
    }

    public static void updateRobotDesc(String groupId, String robotId, String desc) {
        updateField(groupId, robotId, "robotDesc", desc);
    }

    public static RobotCtoModel queryRobot(String groupId, String robotId) {
        List<RobotCtoModel> robots = query("groupId = ? AND robotId = ?", new String[]{groupId, robotId});
        return robots.isEmpty() ? null : robots.get(0);
    }

    /**
     * The chat's robots that are not deleted.
     */
    public static List<RobotCtoModel> queryRobotsByGroupId(String groupId) {
        return query("groupId = ? AND softDel = 0", new String[]{groupId});
    }

    /**
     * The robots a member sees in the chat's settings: all for managers, enabled ones for others.
     */
    public static int countRobots(String groupId, boolean isManager) {
        int count = 0;
        for (RobotCtoModel robot : queryRobotsByGroupId(groupId)) {
            if (isManager || robot.isEnable()) {
                count++;
            }
        }
        return count;
    }
}
