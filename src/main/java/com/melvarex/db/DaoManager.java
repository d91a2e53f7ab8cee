/*
 * Hands out DAO instances built by reflection and caches them for the process: getDao keeps one
 * per class using a public (Context, int) constructor, and getNamedDao keeps one per class and
 * database name using (Context, int, String). Reflection failures are logged and return null,
 * except that getNamedDao throws when the three-argument constructor is missing.
 */
package com.melvarex.db;

import android.content.Context;

import com.melvarex.x.log.SWLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc Dao管理器
 */

public class DaoManager {

    /**
     * Keyed by DAO class, so getDao holds at most one instance per class for the whole process;
     * created lazily by getDao or cacheDao.
     */
    private static Map<Class<?>, BaseDao> daoCache;

    /**
     * Keyed by DAO class name and database name, so getNamedDao holds one instance per database.
     */
    private static final Map<String, BaseDao> namedDaoCache = new ConcurrentHashMap<>();

    public static int getCacheSize() {
        // Counts both caches; daoCache is still null before the first getDao, and that counts as
        // 0.
        return (daoCache != null ? daoCache.size() : 0) + namedDaoCache.size();
    }

    private static <T extends BaseDao> T getCachedDao(Class<T> daoClass) {
        // Creates the map on first use, so the lookup never runs against null; a class not yet
        // cached returns null.
        if (daoCache == null) {
            daoCache = new ConcurrentHashMap<>();
        }
        BaseDao baseDao = daoCache.get(daoClass);
        return (T) baseDao;
    }

    public static <T extends BaseDao> T getDao(Class<T> baseDao, Context context, int dbVersion) {
        try {
            // The constructor is resolved on every call, even on a cache hit, so a class without a
            // public (Context, int) constructor is logged and gets null.
            Constructor<T> constructor = baseDao.getConstructor(Context.class, int.class);
            T temp = getCachedDao(baseDao);
            if (temp == null) {
                // context and dbVersion are used only when the instance is first created; later
                // calls with a different dbVersion get the cached instance.
                temp = constructor.newInstance(context, dbVersion);
                cacheDao(baseDao, temp);
            }
            return temp;
        } catch (NoSuchMethodException e) {
            SWLog.tag("e").w(e, "getDao fail 1");
        } catch (IllegalAccessException e) {
            SWLog.tag("e").w(e, "getDao fail 2");
        } catch (InstantiationException e) {
            SWLog.tag("e").w(e, "getDao fail 3");
        } catch (InvocationTargetException e) {
            SWLog.tag("e").w(e, "getDao fail 4");
        }
        return null;
    }

    public static <T extends BaseDao> T getNamedDao(Class<T> baseDao, Context context, int dbVersion, String dbName) {
        try {
            Constructor<T> constructor = baseDao.getConstructor(Context.class, int.class, String.class);
            // The cache key combines the class and dbName, so each database gets its own instance.
            String key = baseDao.getName() + "#" + dbName;
            // For class p.FooDao and dbName a.db the key is p.FooDao#a.db; a null dbName yields
            // p.FooDao#null.
            T temp = (T) namedDaoCache.get(key);
            if (temp == null) {
                temp = constructor.newInstance(context, dbVersion, dbName);
                namedDaoCache.put(key, temp);
            }
            return temp;
        } catch (NoSuchMethodException e) {
            SWLog.tag("e").w(e, "getDao2 fail 1");
            // Only a missing constructor turns into an exception here; the other reflection
            // failures fall through to return null.
            throw new RuntimeException("Maybe you forget to define " + baseDao.getSimpleName() + "'s Constructor method with params" + Context.class.getSimpleName() + "," + int.class.getSimpleName() + " and " + String.class.getSimpleName());
        } catch (IllegalAccessException e) {
            SWLog.tag("e").w(e, "getDao2 fail 2");
        } catch (InstantiationException e) {
            SWLog.tag("e").w(e, "getDao2 fail 3");
        } catch (InvocationTargetException e) {
            SWLog.tag("e").w(e, "getDao2 fail 4");
        }
        return null;
    }

    private static void removeCachedDao(Class<?> daoClass) {
        // Does nothing before the map exists; once an entry is removed, the next getDao for that
        // class builds a new instance.
        if (daoCache != null) {
            daoCache.remove(daoClass);
        }
    }

    private static void cacheDao(Class<?> daoClass, BaseDao dao) {
        // Lazily creates the same map getCachedDao uses, in case it has not been created yet.
        if (daoCache == null) {
            daoCache = new ConcurrentHashMap<>();
        }
        daoCache.put(daoClass, dao);
    }
}
