package com.galvonex.database;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;

/**
 * A cache kept in a database that a subclass opens; closing the cache closes that database.
 */
public abstract class BaseDbCache {

    protected abstract Object getDatabase();

    public void close() {
        Object database = getDatabase();
        if (database instanceof SQLiteDatabase) {
            ((SQLiteDatabase) database).close();
        } else if (database instanceof Closeable) {
            try {
                ((Closeable) database).close();
            } catch (IOException e) {
                // a database that fails to close is dropped anyway
            }
        }
    }
}
