package com.galvonex.storage.db;

import com.galvonex.database.PersonCacheDatabase;
import com.melvenix.android.dao.PersonDao;
import com.tencent.wcdb.Cursor;

/**
 * Raw queries on the persons the app keeps (PersonDao's table).
 */
public class PersonQueryHelper {
    private static final PersonQueryHelper INSTANCE = new PersonQueryHelper();

    public static PersonQueryHelper getInstance() {
        return INSTANCE;
    }

    public Cursor rawQuery(String sql, String[] args) {
        return PersonDao.getInstance().rawQuery(sql, args);
    }

    /**
     * The column whose value orders (and tells apart) the persons of a result.
     */
    public String getOrderColumn() {
        return PersonCacheDatabase.getInstance().getIdColumn();
    }
}
