package com.galvonex.database;

import com.melvenix.android.dao.PersonDao;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Brings the person cache database of an older version to the current schema. The contact rows are
 * a cache the server refills, so the table is rebuilt rather than converted. While this runs the
 * cache is not opened elsewhere.
 */
class DatabaseMigrator {

    private static volatile boolean migrating;

    static boolean isMigrating() {
        return migrating;
    }

    void migrate(SQLiteDatabase db) {
        migrating = true;
        try {
            db.execSQL("DROP TABLE IF EXISTS " + PersonDao.ContactTable.NAME);
            db.execSQL(PersonDao.ContactTable.TABLE.getSQL());
        } finally {
            migrating = false;
        }
    }
}
