package com.dornemex.eas.eclite.commons.store;

import com.melvenix.android.config.MelvenixApplication;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The app's unencrypted cache database (yzj_plain.db in the app's database directory), opened once.
 */
public class PlainDatabaseProvider {

    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            java.io.File file = MelvenixApplication.getContext().getDatabasePath("yzj_plain.db");
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null);
        }
        return database;
    }
}
