package com.melvarex.db;

import android.database.SQLException;

import java.util.Collection;
import java.util.List;

/**
 * 实体表的读写：按实体插入、查询、更新
 */
public interface EntityOperations<T> {

    long insertAndGetId(T bean);

    T queryById(Object id);

    List<T> queryAll();

    List<T> queryWhere(String whereCause);

    List<T> queryWithLimit(String whereCase, int offset);

    List<T> queryDistinctByOrderOrLimit(String col, String[] cols, boolean hasWhereCause, String whereCause,
                                        String[] whereArgs, boolean hasOrder, Boolean ascendOrDescendOrder,
                                        String desiredOrderByCol, boolean hasLimit, int offset);

    List<T> queryAllByOrderOrLimit(boolean hasWhereCause, String whereCause, String[] whereArgs, boolean hasOrder,
                                   Boolean ascendOrDescendOrder, String desiredOrderByCol, boolean hasLimit, int offset);

    void insert(T bean);

    void insertAll(Collection<T> beans) throws SQLException;

    void update(T beanObject);
}
