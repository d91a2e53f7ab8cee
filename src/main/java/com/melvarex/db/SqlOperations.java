package com.melvarex.db;

/**
 * 表的计数与按条件删除
 */
public interface SqlOperations {

    int count();

    int getTypeCode(Class<?> clazz);

    int queryDistinctCount(String col, String where, String[] whereArgs);

    int countWhere(String where, String[] whereArgs);

    void deleteAll();

    void deleteByColumn(String col, Object value);

    void deleteWhere(boolean hasWhere, String where);

    void deleteByColumns(String[] columns, Object[] values);

    long deleteById(Object id);

    void removeById(Object id);
}
