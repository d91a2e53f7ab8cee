/*
 * Shared base for the collect DAOs: each subclass binds one entity type to a database file, and
 * this class rebuilds tables when the schema version changes. An upgrade from 1 to 2, any upgrade
 * to 3, and any downgrade between different versions first drop a fixed list of tables. They then
 * call DaoManager.getDao with version 3 for each listed helper class. A failed drop or getDao call
 * is logged and the remaining ones still run. A read-only database is left as it is.
 */
package com.melvarex.x.collect.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melvarex.db.BaseDao;
import com.melvarex.db.DaoManager;
import com.melvarex.x.collect.entities.LocationResult;
import com.melvarex.x.log.SWLog;

public abstract class CollectDbHelper<T> extends BaseDao<T> {

    /**
     * Kept so that onUpgrade and onDowngrade can pass a Context through recreateTables to
     * DaoManager.getDao.
     */
    private final Context context2;

    public CollectDbHelper(Context context, int version) {
        super(context, version);
        this.context2 = context;
    }

    public CollectDbHelper(Context context, int version, String dbFilePath) {
        super(context, version, dbFilePath);
        this.context2 = context;
    }

    /**
     * 重建数据表
     */
    private void recreateTables(SQLiteDatabase database, Context context, Class[] dbHelpers, String[] tables) {
        // Every drop runs before any getDao call, because the two arrays are handled in separate
        // loops. The names are not paired with the helpers by position. A null array skips that
        // step.
        if (tables != null) {
            for (int i = 0; i < tables.length; i++) {
                String tableName = tables[i];
                try {
                    // Each drop has its own try. A table that is not there throws SQLException,
                    // which is logged, and the loop moves on to the next name.
                    database.execSQL("DROP TABLE " + tableName);
                } catch (SQLException e) {
                    SWLog.tag("e").w(e,"drop fail 1");
                }
            }
        }
        if (dbHelpers != null) {
            for (int i = 0; i < dbHelpers.length; i++) {
                Class dbhelper = dbHelpers[i];
                try {
                    // Version 3 is passed here whatever newVersion is. A failure for one helper is
                    // logged and the later helpers are still tried.
                    DaoManager.getDao(dbhelper, context, 3);
                } catch (SQLException e) {
                    SWLog.tag("e").w(e,"rebuild fail");
                }
            }
        }
    }

    /**
     * Drops the named table through this helper's writable database. An SQLException, such as for
     * a table that does not exist, is logged and swallowed, so the caller gets no failure result.
     */
    public void dropTable(String dbName) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL("DROP TABLE " + dbName);
        } catch (SQLException e) {
            SWLog.tag("e").w(e,"drop fail 2");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A read-only handle cannot run DROP, so nothing is rebuilt.
        if (database.isReadOnly()) {
            return;
        }
        Context context = this.context2;
        // Any downgrade with differing versions rebuilds the tables, named as the helpers' entities
        // name them (@Table, else the simple class name).
        if (oldVersion != newVersion) {

            // This list includes LocationResultDbHelper and its simple-class-name table, but not
            // CollectDataDbHelper or DC. The upgrade lists are the other way round.
            recreateTables(database, context, new Class[]{
                    CollectItemDbHelper.class,
                    ConfigDbHelper.class,
                    LocationDataDbHelper.class,
                    LocationResultDbHelper.class,
                    WifiItemDbHelper.class
            }, new String[]{
                    "HC",
                    "GC",
                    "DL",
                    LocationResult.class.getSimpleName(),
                    "IW"

            });
        }
    }

    /**
     * Only two cases rebuild: 1 to 2, and any old version to 3. Other upgrades, for example 2 to
     * 4, fall through and leave the tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        if (database.isReadOnly()) {
            return;
        }
        Context context = this.context2;
        // 1->2 重建表
        if (newVersion == 2 && oldVersion == 1) {
            // The 1->2 list and the ->3 list name the same five helpers and tables; only the order
            // of the drops differs.
            recreateTables(database, context, new Class[]{
                    CollectItemDbHelper.class,
                    ConfigDbHelper.class,
                    LocationDataDbHelper.class,
                    WifiItemDbHelper.class,
                    CollectDataDbHelper.class,
            }, new String[]{
                    "DL",
                    "GC",
                    "HC",
                    "IW",
                    "DC"
            });
        } else if (newVersion == 3) {
            // 3重建表
            recreateTables(database, context, new Class[]{
                    CollectItemDbHelper.class,
                    ConfigDbHelper.class,
                    LocationDataDbHelper.class,
                    WifiItemDbHelper.class,
                    CollectDataDbHelper.class,
            }, new String[]{
                    "HC",
                    "GC",
                    "DL",
                    "IW",
                    "DC"
            });
        }
    }

}
