package com.galvonex.storage.db;

import com.galvonex.database.PersonCacheDatabase;
import com.tencent.wcdb.Cursor;

/**
 * Raw queries on the person cache database.
 */
public class PersonQueryHelper {
    private static final PersonQueryHelper INSTANCE = new PersonQueryHelper();

    public static PersonQueryHelper getInstance() {
        return INSTANCE;
    }

    public Cursor rawQuery(String sql, String[] args) {
        return PersonCacheDatabase.getInstance().getWritableDb().rawQuery(sql, args);
    }

    /**
     * The column whose value orders (and tells apart) the persons of a result.
     */
    public String getOrderColumn() {
        return PersonCacheDatabase.getInstance().getIdColumn();
    }
}
