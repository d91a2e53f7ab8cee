package com.galvonex.im.recentemoji;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room-generated implementation of RecentEmojiDao over the recent_emojis table.
 */
public class RecentEmojiDao_Impl implements RecentEmojiDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfRecentEmojiEntity;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecentEmojiEntity;

    public RecentEmojiDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentEmojiEntity = new EntityInsertionAdapter<RecentEmojiEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recent_emojis`(`id`,`personId`,`emojiId`,`type`,`lastUseTs`,`count`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmojiEntity value) {
                stmt.bindLong(1, value.id);
                if (value.personId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.personId);
                }
                if (value.emojiId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.emojiId);
                }
                stmt.bindLong(4, value.type);
                stmt.bindLong(5, value.lastUseTs);
                stmt.bindLong(6, value.count);
            }
        };
        this.__deletionAdapterOfRecentEmojiEntity = new EntityDeletionOrUpdateAdapter<RecentEmojiEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recent_emojis` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmojiEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public void insert(RecentEmojiEntity entity) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecentEmojiEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(RecentEmojiEntity entity) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecentEmojiEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public RecentEmojiEntity findByPersonAndEmoji(String personId, String emojiId) {
        final String _sql = "SELECT * FROM recent_emojis WHERE personId = ? AND emojiId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (personId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personId);
        }
        if (emojiId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, emojiId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<RecentEmojiEntity> _list = readList(_cursor);
            return _list.isEmpty() ? null : _list.get(0);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<RecentEmojiEntity>> observeEmojisByPerson(String personId) {
        final String _sql = "SELECT * FROM recent_emojis WHERE personId = ? ORDER BY lastUseTs DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (personId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personId);
        }
        return new ComputableLiveData<List<RecentEmojiEntity>>() {
            private Observer _observer;

            @Override
            protected List<RecentEmojiEntity> compute() {
                if (_observer == null) {
                    _observer = new Observer("recent_emojis") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    return readList(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<RecentEmojiEntity> loadEmojisByPerson(String personId) {
        final String _sql = "SELECT * FROM recent_emojis WHERE personId = ? ORDER BY lastUseTs DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (personId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            return readList(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<RecentEmojiEntity>> observeRecentEmojis(String personId) {
        final String _sql = "SELECT * FROM recent_emojis WHERE personId = ? ORDER BY count DESC, lastUseTs DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (personId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personId);
        }
        return new ComputableLiveData<List<RecentEmojiEntity>>() {
            private Observer _observer;

            @Override
            protected List<RecentEmojiEntity> compute() {
                if (_observer == null) {
                    _observer = new Observer("recent_emojis") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    return readList(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    private static List<RecentEmojiEntity> readList(Cursor _cursor) {
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfPersonId = _cursor.getColumnIndexOrThrow("personId");
        final int _cursorIndexOfEmojiId = _cursor.getColumnIndexOrThrow("emojiId");
        final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
        final int _cursorIndexOfLastUseTs = _cursor.getColumnIndexOrThrow("lastUseTs");
        final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
        final List<RecentEmojiEntity> _result = new ArrayList<RecentEmojiEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final RecentEmojiEntity _item;
            _item = new RecentEmojiEntity();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.personId = _cursor.getString(_cursorIndexOfPersonId);
            _item.emojiId = _cursor.getString(_cursorIndexOfEmojiId);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.lastUseTs = _cursor.getLong(_cursorIndexOfLastUseTs);
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            _result.add(_item);
        }
        return _result;
    }
}
