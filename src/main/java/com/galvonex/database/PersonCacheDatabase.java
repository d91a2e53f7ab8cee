/*
 * Provides one process-wide person cache database that is either the encrypted WCDB database
 * opened through CacheDatabaseHelper or a plain database from PlainDatabaseProvider. The
 * constructor opens the encrypted database eagerly, but only when no DatabaseMigrator migration is
 * running. getDatabase and getIdColumn pick one of the two databases lazily on first use and keep
 * it. reset closes and drops the instance, so the next getInstance builds a new one.
 */
package com.galvonex.database;

import android.support.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.HybridSupport;
import com.dornemex.eas.eclite.commons.AppPaths;
import com.dornemex.eas.eclite.commons.store.PlainDatabaseProvider;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.AppLog;

/**
 * 人员缓存数据库（yzj.db），根据配置使用加密或非加密数据库
 */
public final class PersonCacheDatabase extends BaseDbCache {

    private static final String TAG = "e";

    private static PersonCacheDatabase instance;

    private SQLiteDatabase writableDatabase;

    private Object cachedDatabase;

    private PersonCacheDatabase() {
        //迁移进行中时不打开加密数据库
        if (!DatabaseMigrator.isMigrating()) {
            String key = AppPaths.getDbPassword();
            String dbFile = AppPaths.getDbDir() + "yzj.db";
            SQLiteCipherSpec cipher = new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3);
            CacheDatabaseHelper dbHelper = new CacheDatabaseHelper(MelvenixApplication.getContext(), dbFile, 4, key, cipher);
            writableDatabase = dbHelper.getWritableDatabase();
        }
    }

    public static PersonCacheDatabase getInstance() {
        if (instance == null) {
            synchronized (PersonCacheDatabase.class) {
                if (instance == null) {
                    instance = new PersonCacheDatabase();
                }
            }
        }
        return instance;
    }

    private void ensureDatabase() {
        // The database is chosen once per instance. Later changes to the encryption flag or to the
        // migration state only take effect after reset creates a new instance.
        if (cachedDatabase != null) {
            return;
        }
        SQLiteDatabase db;
        if (HybridSupport.isEncryptDbEnabled() && !DatabaseMigrator.isMigrating()) {
            AppLog.i(TAG, "[数据库加密]使用加密数据库");
            db = getWritableDb();
        } else {
            AppLog.i(TAG, "[数据库加密]使用非加密数据库");
            db = PlainDatabaseProvider.getDatabase();
        }
        cachedDatabase = db;
    }

    public static synchronized void reset() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public synchronized void clearAll() {
        writableDatabase.execSQL("DELETE FROM PersonCacheItem");
    }

    @Override
    protected Object getDatabase() {
        ensureDatabase();
        return cachedDatabase;
    }

    public String getIdColumn() {
        ensureDatabase();
        // The column name depends on which database was picked: the encrypted WCDB database uses
        // "_id", and any other database object uses "id".
        if (cachedDatabase instanceof SQLiteDatabase) {
            return "_id";
        } else {
            return "id";
        }
    }

    @Nullable
    public SQLiteDatabase getWritableDb() {
        return writableDatabase;
    }

}
