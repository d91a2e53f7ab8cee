/*
 * Static helpers for the IM SDK. Seven shared executors are each built once, on first request, by
 * double-checked locking over a volatile field and a dedicated lock. The general and database
 * pools have ten fixed threads; the group robot and image upload executors have a single thread;
 * and three pools come from createThreadPool, which runs one task at a time and releases its
 * thread when idle. The class also wraps Commons Lang serialization so that failures become null,
 * reads org.json and Gson values while tolerating missing or null keys, and extracts a device id
 * from a user-agent string.
 */
package com.galvonex.imsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public class IMSdkUtils {
    /**
     * 通用线程池
     */
    private static volatile ExecutorService generalThreadPool = null;
    /**
     * 数据库线程池
     */
    private static volatile ExecutorService dbThreadPool = null;
    /**
     * 通用线程池锁
     */
    private static final Object generalLock = new Object();
    /**
     * 数据库线程池锁
     */
    private static final Object dbLock = new Object();
    /**
     * 清理数据线程池
     */
    private static volatile ExecutorService cleanDataThreadPool = null;
    private static final Object cleanDataLock = new Object();
    private static volatile ExecutorService groupRobotThreadPool = null;
    private static final Object groupRobotLock = new Object();
    private static volatile ExecutorService imageUploadThreadPool = null;
    private static final Object imageUploadLock = new Object();
    /**
     * 全量非内部群处理线程池
     */
    private static volatile ExecutorService fullExtGroupThreadPool = null;
    /**
     * 全量非内部群处理线程池锁
     */
    private static final Object fullExtGroupLock = new Object();
    /**
     * 全量内部群处理线程池
     */
    private static volatile ExecutorService fullInnerGroupThreadPool = null;
    /**
     * 全量内部群处理线程池锁
     */
    private static final Object fullInnerGroupLock = new Object();

    /**
     * Any failure comes back as null after the stack trace is printed, so callers must check the
     * result for null.
     */
    public static byte[] serialize(Serializable serializable) {
        try {
            return SerializationUtils.serialize(serializable);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The unlocked read is the fast path. The recheck under dbLock stops two threads from building
     * two pools, and volatile makes the finished pool visible to other threads. The other getters
     * repeat this pattern with their own locks.
     */
    public static ExecutorService getDbThreadPool() {
        if (dbThreadPool == null) {
            synchronized (dbLock) {
                if (dbThreadPool == null) {
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("DbThreadPoolOfIMSdkUtils-%d")
                            .build();
                    // Ten fixed threads share the unbounded queue that
                    // Executors.newFixedThreadPool uses; the factory names them
                    // DbThreadPoolOfIMSdkUtils- followed by its counter.
                    dbThreadPool = Executors.newFixedThreadPool(10, threadFactory);
                }
            }
        }
        return dbThreadPool;
    }

    public static ExecutorService getGeneralThreadPool() {
        if (generalThreadPool == null) {
            synchronized (generalLock) {
                if (generalThreadPool == null) {
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("GeneralThreadPoolOfIMSdkUtils-%d")
                            .build();
                    generalThreadPool = Executors.newFixedThreadPool(10, threadFactory);
                }
            }
        }
        return generalThreadPool;
    }

    public static ExecutorService getCleanDataThreadPool() {
        if (cleanDataThreadPool == null) {
            synchronized (cleanDataLock) {
                if (cleanDataThreadPool == null) {
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("CleanDataSingleThreadPoolOfIMSdkUtils-%d")
                            .build();
                    cleanDataThreadPool = createThreadPool(threadFactory);
                }
            }
        }
        return cleanDataThreadPool;
    }

    public static ExecutorService getGroupRobotThreadPool() {
        if (groupRobotThreadPool == null) {
            synchronized (groupRobotLock) {
                if (groupRobotThreadPool == null) {
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("GroupRobotDataFlowThread(IMSdkUtils)-%d")
                            .build();
                    // One long-lived thread runs tasks one at a time in submission order, and it
                    // is not released when idle.
                    groupRobotThreadPool = Executors.newSingleThreadExecutor(threadFactory);
                }
            }
        }
        return groupRobotThreadPool;
    }

    public static ExecutorService getImageUploadThreadPool() {
        if (imageUploadThreadPool == null) {
            synchronized (imageUploadLock) {
                if (imageUploadThreadPool == null) {
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("ImageUploadPreProcessThread(IMSdkUtils)-%d")
                            .build();
                    imageUploadThreadPool = Executors.newSingleThreadExecutor(threadFactory);
                }
            }
        }
        return imageUploadThreadPool;
    }

    public static ExecutorService getFullExtGroupThreadPool() {
        if (fullExtGroupThreadPool == null) {
            synchronized (fullExtGroupLock) {
                if (fullExtGroupThreadPool == null) {
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("FullExtGroupListDataHandleExec(IMSdkUtils)-%d")
                            .build();
                    fullExtGroupThreadPool = createThreadPool(threadFactory);
                }
            }
        }
        return fullExtGroupThreadPool;
    }

    public static ExecutorService getFullInnerGroupThreadPool() {
        if (fullInnerGroupThreadPool == null) {
            synchronized (fullInnerGroupLock) {
                if (fullInnerGroupThreadPool == null) {
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("FullInnerGroupListDataHandleExec(IMSdkUtils)-%d")
                            .build();
                    fullInnerGroupThreadPool = createThreadPool(threadFactory);
                }
            }
        }
        return fullInnerGroupThreadPool;
    }

    /**
     * Any exception, including one from a null, truncated or incompatible stream, yields null
     * after the stack trace is printed, so a failure looks the same as a stored null.
     */
    public static Serializable deserialize(byte[] buf) {
        try {
            return SerializationUtils.deserialize(buf);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Core size is 0 and the queue is unbounded, so each task is queued and a worker is started
     * only when none exists. At most one thread runs tasks, in FIFO order; it exits after 2 idle
     * minutes, and the next task starts a new one. The maximum of 1 is never exceeded because the
     * queue never fills.
     */
    private static ExecutorService createThreadPool(ThreadFactory threadFactory) {
        return new ThreadPoolExecutor(0, 1, 2, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(), threadFactory);
    }

    /**
     * Returns 0 when the key is missing or JSON null, so a stored 0 and an absent value look the
     * same. A value that org.json cannot read as an int, such as "x", throws JSONException.
     */
    public static int getInt(JSONObject json, String key) throws Exception {
        int result = 0;
        if (json.has(key) && !json.isNull(key)) {
            result = json.getInt(key);
        }
        return result;
    }

    /**
     * Returns null when the key is missing or JSON null; otherwise getString also turns non-string
     * values into text, so 5 becomes "5".
     */
    public static String getString(JSONObject json, String key) throws Exception {
        String result = null;
        if (json.has(key) && !json.isNull(key)) {
            result = json.getString(key);
        }
        return result;
    }

    /**
     * The checks are ordered so that a null key, a null or JsonNull object, a missing key or a
     * JsonNull value each give false before anything is called on a null reference.
     */
    public static boolean isValueNotNull(JsonObject json, String key) {
        boolean sign = key != null &&
                !(json == null || json.isJsonNull()) &&
                json.has(key) &&
                !json.get(key).isJsonNull();
        return sign;
    }

    public static void reportEvent(Context context, String eventId, String label) {
    }

    /**
     * Takes the text after the first "deviceId:" up to the next semicolon: "ua;deviceId:abc12;os"
     * gives "abc12", and "deviceId:;" gives "". Returns null for a null or empty agent, a missing
     * key, or no semicolon after the key, as in "ua;deviceId:abc12".
     */
    public static String extractDeviceId(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            final String keyDeviceId = "deviceId:";
            int indexDeviceId = -1;
            try {
                indexDeviceId = userAgent.indexOf(keyDeviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (indexDeviceId != -1) {

                String tmp = userAgent.substring(indexDeviceId + keyDeviceId.length());
                int indexSemicolon = -1;
                try {
                    indexSemicolon = tmp.indexOf(';');
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (indexSemicolon != -1) {
                    return tmp.substring(0, indexSemicolon);
                }
            }
        }
        return null;
    }
}
