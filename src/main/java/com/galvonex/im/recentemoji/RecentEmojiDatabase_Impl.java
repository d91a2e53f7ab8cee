/*
 * Implements the recent emoji Room database around one table, recent_emojis. It builds one
 * data-access object on first request and shares it. createOpenHelper sets up a RoomOpenHelper
 * whose delegate creates the table on first use, checks the stored schema after a migration, and
 * on each open records the database and starts invalidation tracking, which lets observed queries
 * refresh after writes. clearAllTables empties the table and then compacts the file.
 */
package com.galvonex.im.recentemoji;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class RecentEmojiDatabase_Impl extends RecentEmojiDatabase {
    /**
     * volatile, so the unlocked read on the fast path below sees a fully built object once another
     * thread has published it.
     */
    private volatile RecentEmojiDao _recentEmojiDao;

    @Override
    public RecentEmojiDao getRecentEmojiDao() {
        if (_recentEmojiDao != null) {
            return _recentEmojiDao;
        } else {
            // The second check inside the lock means two threads racing on the first call still
            // create only one instance.
            synchronized(this) {
                if(_recentEmojiDao == null) {
                    _recentEmojiDao = new RecentEmojiDao_Impl(this);
                }
                return _recentEmojiDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, because the delete, checkpoint and VACUUM all
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `recent_emojis`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the log back into the main
            // file. VACUUM then reclaims the freed space, but it is skipped while an enclosing
            // transaction is still open because SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers are notified when recent_emojis changes.
        return new InvalidationTracker(this, "recent_emojis");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. The delegate's hooks run when the helper creates,
        // opens or migrates the file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is an auto-increment key, personId and emojiId are nullable text, and type,
                // lastUseTs and count are required integers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_emojis` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `personId` TEXT, `emojiId` TEXT, `type` INTEGER NOT NULL, `lastUseTs` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
                // Room keeps the schema identity string in row 42 of room_master_table and
                // compares it on later opens to detect a mismatched schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b2e8cd88b903ebf9bbb01c22b58a1b5a\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `recent_emojis`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Registered callbacks run only after the tables exist, so they can write initial
                // data.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before invalidation tracking starts, because the tracker
                // needs the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column gives the name, type, not-null flag and primary-key position; id is
                // key column 1. Any difference between this expected table and the one read from
                // the file throws IllegalStateException, with both descriptions included in the
                // message.
                final HashMap<String, TableInfo.Column> _columnsRecentEmojis = new HashMap<String, TableInfo.Column>(6);
                _columnsRecentEmojis.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsRecentEmojis.put("personId", new TableInfo.Column("personId", "TEXT", false, 0));
                _columnsRecentEmojis.put("emojiId", new TableInfo.Column("emojiId", "TEXT", false, 0));
                _columnsRecentEmojis.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsRecentEmojis.put("lastUseTs", new TableInfo.Column("lastUseTs", "INTEGER", true, 0));
                _columnsRecentEmojis.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentEmojis = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentEmojis = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentEmojis = new TableInfo("recent_emojis", _columnsRecentEmojis, _foreignKeysRecentEmojis, _indicesRecentEmojis);
                final TableInfo _existingRecentEmojis = TableInfo.read(_db, "recent_emojis");
                if (! _infoRecentEmojis.equals(_existingRecentEmojis)) {
                    throw new IllegalStateException("Migration didn't properly handle recent_emojis(com.galvonex.im.recentemoji.RecentEmojiEntity).\n"
                            + " Expected:\n" + _infoRecentEmojis + "\n"
                            + " Found:\n" + _existingRecentEmojis);
                }
            }
        }, "b2e8cd88b903ebf9bbb01c22b58a1b5a", "0404db7cd384da2187c2b245200fb769");
        // The helper opens the file named in the Room configuration and routes its lifecycle
        // events to the callback built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
