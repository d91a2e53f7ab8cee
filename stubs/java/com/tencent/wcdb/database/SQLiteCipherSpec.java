// Stands in for WCDB's SQLiteCipherSpec: the encryption settings of a database. The stand-in database is
// plain android.database.sqlite, so the settings are only kept.
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
    public int pageSize = 4096;
    public int version;

    public SQLiteCipherSpec setPageSize(int size) {
        pageSize = size;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        this.version = version;
        return this;
    }
}
