package com.dornemex.eas.eclite.commons.store;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;

/**
 * The app's unencrypted cache database (yzj_plain.db in the app's database directory), opened once
 * per application.
 */
public class PlainDatabaseProvider {

    private static SQLiteDatabase database;
    private static Context databaseContext;

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen() || databaseContext != MelvenixApplication.getContext()) {
            databaseContext = MelvenixApplication.getContext();
            File file = databaseContext.getDatabasePath("yzj_plain.db");
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null);
        }
        return database;
    }
}
