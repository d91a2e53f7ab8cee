/*
 * Opens the encrypted WCDB person cache database. On first open it creates the contact table, its
 * indexes and the message table. On a version upgrade it always upgrades the message table, and
 * first runs a DatabaseMigrator and recreates the contact indexes only when upgrading from version
 * 2 or later.
 */
package com.galvonex.database;

import android.content.Context;

import com.melvenix.android.dao.MessageSchema;
import com.melvenix.android.dao.PersonDao;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

class CacheDatabaseHelper extends SQLiteOpenHelper {

    DatabaseMigrator migrator = null;

    CacheDatabaseHelper(Context context, String path, int version, String password, SQLiteCipherSpec cipher) {
        // The password is turned into bytes with the platform default charset, and a null password
        // throws here before the helper exists.
        super(context, path, password.getBytes(), cipher, null, version, null);
    }

    private void createIndexes(SQLiteDatabase db) {
        PersonDao.createIndexes(db);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(PersonDao.ContactTable.TABLE.getSQL());
        PersonDao.createIndexes(db);
        MessageSchema.MessageTable.TABLE.createTable(db);
    }

    private void updateTables(SQLiteDatabase db) {
        MessageSchema.MessageTable.TABLE.upgradeTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrator = new DatabaseMigrator();
        // Example: upgrading from version 1 to 4 skips migration and index creation and only
        // upgrades the message table; upgrading from 3 to 4 does all three steps.
        if (oldVersion >= 2) {
            migrator.migrate(db);
            createIndexes(db);
        }
        updateTables(db);
    }

}
