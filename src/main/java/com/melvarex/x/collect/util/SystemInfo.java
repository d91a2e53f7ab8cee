/*
 * Holds process-wide SDK settings in static fields (application context, start time, level, cache
 * time, debug flag) and gathers device facts: root indicators, whether the foreground process
 * belongs to the app, storage and RAM sizes from StatFs and /proc/meminfo, GPS state, app version,
 * manifest meta-data keys and network generation codes. setContext must run before getContext,
 * which throws while the context is unset. The size getters return raw byte counts, and the format
 * methods pass those counts to Formatter to get display strings. The class also converts between
 * hex strings and bytes, lists live activities through reflection, and builds maps with fallbacks.
 */
package com.melvarex.x.collect.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.melvarex.location.collect.core.CollectConstants;
import com.melvarex.x.log.SWLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统函数
 */
public class SystemInfo {

    /**
     * Shared by every caller of getContext; it stays null until setContext stores a non-null
     * value.
     */
    private static Context context;

    /**
     * -1 means setStartTime has not been called yet.
     */
    private static long startTime = -1;

    private static int level;

    /**
     * -1 until setCacheTime stores a value; the unit is whatever callers pass in.
     */
    private static long cacheTime = -1;
    private static boolean debug;

    /**
     * Milliseconds in one hour and in one day; isToday uses both to find the day boundaries.
     */
    public static final int HOUR_MILLIS = 3600000;
    public static final int DAY_MILLIS = 86400000;

    /**
     * Kernel file that lists memory counters as lines of the form "Label:   number kB"; getMemInfo
     * reads the number after the matching label.
     */
    private static final String MEMINFO_PATH = "/proc/meminfo";
    /**
     * Labels searched for in /proc/meminfo; when reading MemAvailable throws, callers use MemFree
     * plus Cached instead.
     */
    public static final String MEM_TOTAL_KEY = "MemTotal";
    public static final String MEM_AVAILABLE_KEY = "MemAvailable";
    public static final String MEM_FREE_KEY = "MemFree";
    public static final String CACHED_KEY = "Cached";

    public static int getProtocolVersion() {
        // Fixed value; nothing in the class changes it.
        return 13;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long startTime) {
        SystemInfo.startTime = startTime;
    }

    public static void setContext(Context context) {
        // The field is assigned before the null check, so a null argument leaves it null and then
        // throws.
        SystemInfo.context = context;
        if (SystemInfo.context == null) {
            throw new RuntimeException(
                    "Context must not be null at SWLocationClient initialization.");
        }
    }

    public static Context getContext() {
        // Throwing here instead of returning null makes any use before setContext fail at once.
        if (context == null) {
            throw new RuntimeException(
                    "Context must not be null at SWLocationClient initialization.");
        }
        return context;
    }

    public static void setDebug(boolean debug) {
        SystemInfo.debug = debug;
    }

    public static void setLevel(int level) {
        SystemInfo.level = level;
    }

    public static int getLevel() {
        return level;
    }

    public static void setCacheTime(long cacheTime) {
        SystemInfo.cacheTime = cacheTime;
    }

    public static long getCacheTime() {
        return cacheTime;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 判断设备是否获取root权限
     *
     * @return 设备是否获取root权限
     */
    public static boolean isRooted() {
        // Returns true at the first of six root signs: a build tagged test-keys, or an existing
        // Superuser.apk, su or busybox file under /system. Any exception, such as a
        // SecurityException from File.exists, is logged and the method returns false.
        try {
            String buildTags = android.os.Build.TAGS;
            // test-keys in Build.TAGS means the system image was signed with test keys rather than
            // release keys.
            if (buildTags != null && buildTags.contains("test-keys")) {
                return true;
            }

            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }

            file = new File("/system/xbin/su");
            if (file.exists()) {
                return true;
            }

            file = new File("/system/bin/su");
            if (file.exists()) {
                return true;
            }

            file = new File("/system/bin/busybox");
            if (file.exists()) {
                return true;
            }

            file = new File("/system/xbin/busybox");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "isRoot fail");
        }
        return false;
    }

    /**
     * Checks whether the timestamp falls within the current calendar day in UTC+8; the range is
     * [local midnight, local midnight + 24h).
     */
    public static boolean isToday(long currenTimeMillis) {
        // Shifts the current time to UTC+8 so that truncating to whole days lands on the local
        // date.
        long offsetInTimeMillis = System.currentTimeMillis() + 8 * HOUR_MILLIS;
        long DAY = DAY_MILLIS;
        // Truncates to whole days and shifts back to epoch millis. Example: now = 1 day + 20h UTC
        // gives offset 2 days + 4h, which truncates to 2 days; minus 8h gives 1 day + 16h, which
        // is local midnight.
        long zeroInTimeMillis = offsetInTimeMillis / DAY * DAY - 8
                * HOUR_MILLIS;
        return currenTimeMillis >= zeroInTimeMillis
                && currenTimeMillis < (zeroInTimeMillis + DAY);
    }

    /**
     * Returns false when the ActivityManager is missing, the process list is null or empty, or no
     * process has foreground importance.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        if (processInfos != null && !processInfos.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Stops at the first foreground entry and compares its name with the package
                    // name, which is the default name of an app's main process.
                    return info.processName.equals(mainProcessName);
                }
            }
        }
        return false;
    }


    /**
     * 获取External Total Size
     *
     * @param context 上下文
     * @return External Total Size
     */
    public static Long getExternalTotalSize(Context context) {
        // Total bytes of primary external storage, computed as block count × block size. For
        // example, 1,000,000 blocks of 4096 bytes give 4,096,000,000.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        // getBlockSizeLong exists only from API 18 (JELLY_BEAN_MR2), so older devices use the int
        // getter.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
        } else {
            blockSize = stat.getBlockSize();
        }
        long totalBlocks = stat.getBlockCount();
        // blockSize is a long, so the int block count is promoted and the product is computed in
        // long range.
        return totalBlocks * blockSize;
    }

    /**
     * 获取External Available Size
     *
     * @param context 上下文
     * @return External Available Size
     */
    public static Long getExternalAvailableSize(Context context) {
        // Same computation as the total, but with getAvailableBlocks, which counts only blocks
        // free to ordinary apps.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
        } else {
            blockSize = stat.getBlockSize();
        }
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取 Internal Total Size
     *
     * @param context 上下文
     * @return Internal Total Size
     */
    public static Long getInternalTotalSize(Context context) {
        // Same block count × block size computation, run against the data partition that holds
        // app-private storage.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
        } else {
            blockSize = stat.getBlockSize();
        }
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取 Internal Available Size
     *
     * @param context 上下文
     * @return Internal Available Size Long型
     */
    public static Long getInternalAvailableSize(Context context) {
        // Free bytes on the data partition, counted with getAvailableBlocks in the same way as the
        // external variant.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
        } else {
            blockSize = stat.getBlockSize();
        }
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 检测GPS是否开启
     *
     * @param context 上下文
     */
    public static boolean isGpsEnabled(Context context) {
        // Any exception from the service lookup or the provider query makes the method return
        // false; a null LocationManager leads here through a NullPointerException.
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            SWLog.tag("e").w(e, "isGPSOpened fail");
            return false;
        }
    }

    /**
     * 获取RAM的总容量
     *
     * @param context 上下文
     */
    public static Long getMemTotal(Context context) {
        // Bytes of total RAM as the kernel reports it; 0 when /proc/meminfo cannot be read.
        return getMemInfo(context, MEM_TOTAL_KEY);
    }

    /**
     * Uses MemAvailable when its read succeeds. If that read throws an unchecked exception, for
     * example because no line matched, it sums MemFree and Cached instead.
     */
    public static Long getMemAvailable(Context context) {
        long memAvailable;
        try {
            memAvailable = getMemInfo(context, MEM_AVAILABLE_KEY);
        } catch (Exception e) {
            memAvailable = getMemInfo(context, MEM_FREE_KEY) + getMemInfo(context, CACHED_KEY);
        }
        return memAvailable;
    }

    /**
     * Scans /proc/meminfo and keeps the first line that contains key, then takes the second
     * whitespace-separated field as kB and multiplies by 1024. For example, "MemTotal:   2048000
     * kB" becomes 2,097,152,000. File-not-found and I/O errors return 0. A missing key or an
     * unparsable number escapes as an unchecked exception, and getMemAvailable and
     * formatMemAvailable rely on that exception to switch to their fallback.
     */
    public static Long getMemInfo(Context context, String key) {
        long memory = 0;
        try {
            FileReader fileReader = new FileReader(MEMINFO_PATH);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 4096);
            String meminfo = null;
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The match is by substring, not prefix, so file order decides which line wins
                // when several lines contain the key text.
                if (line.contains(key)) {
                    meminfo = line;
                    break;
                }
            }
            bufferedReader.close();
            // Multiple spaces between the label and the number collapse under \s+, so the value is
            // always at index 1.
            String[] memFields = meminfo.split("\\s+");
            memory = Long.valueOf(memFields[1]) * 1024;
        } catch (FileNotFoundException e) {
            SWLog.tag("e").w(e, "getMemInfoLong fail 1");
        } catch (IOException e) {
            SWLog.tag("e").w(e, "getMemInfoLong fail 2");
        }
        return memory;
    }

    public static String formatMemTotal(Context context) {
        return formatMemInfo(context, MEM_TOTAL_KEY);
    }

    /**
     * Same fallback as getMemAvailable, but the result is a display string localized through the
     * given context.
     */
    public static String formatMemAvailable(Context context) {
        String memAvailable;
        try {
            memAvailable = formatMemInfo(context, MEM_AVAILABLE_KEY);
        } catch (Exception e) {
            Long value = getMemInfo(context, MEM_FREE_KEY) + getMemInfo(context, CACHED_KEY);
            memAvailable = Formatter.formatFileSize(context, value);
        }
        return memAvailable;
    }

    public static String formatMemInfo(Context context, String key) {
        // A 0 from getMemInfo after an I/O error is formatted as a zero size rather than raising
        // an error.
        return Formatter.formatFileSize(context, getMemInfo(context, key));
    }


    /**
     * 格式化 外部存储总大小
     *
     * @param context 上下文
     * @return String 型 外部存储总大小
     */
    public static String formatExternalTotalSize(Context context) {
        return Formatter.formatFileSize(context, getExternalTotalSize(context));
    }

    /**
     * 格式化 外部存储可用大小
     *
     * @param context 上下文
     * @return String 型 外部存储可用大小
     */
    public static String formatExternalAvailableSize(Context context) {
        return Formatter.formatFileSize(context, getExternalAvailableSize(context));
    }

    /**
     * 格式化 Internal Total Size
     *
     * @param context 上下文
     * @return String 型 Internal Total Size
     */
    public static String formatInternalTotalSize(Context context) {
        return Formatter.formatFileSize(context, getInternalTotalSize(context));
    }

    /**
     * 格式化 Internal Available Size
     *
     * @param context 上下文
     * @return String 型 Internal Available Size
     */
    public static String formatInternalAvailableSize(Context context) {
        return Formatter.formatFileSize(context, getInternalAvailableSize(context));
    }

    /**
     * Runs command as a separate process and reports whether it printed at least one line to
     * stdout; any failure to start it or read from it returns false.
     */
    private static boolean canExecuteCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String resp = in.readLine();
            return resp != null;
        } catch (Exception e) {
            SWLog.d(e, "canExecuteCommand failed with Exception");
            return false;
        } finally {
            if (process != null) {
                // The finally block destroys the process on every path, so it does not keep
                // running after the first line is read.
                process.destroy();
            }
        }

    }

    /**
     * @return 返回SDK版本号
     */
    public static String getSdkVersion() {
        // Fixed string returned to callers; it does not come from build metadata.
        return "fc_4.0.0";
    }

    /**
     * Host app's versionName from its own package info; a failed lookup is logged and returns
     * null. GET_CONFIGURATIONS only adds configuration data and leaves versionName unaffected.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            String packageName = context.getPackageName();
            version = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SWLog.tag("e").w(e, "getAppVersion fail");
        }
        return version;
    }

    /**
     * Reads the value named by CollectConstants.APP_KEY_META_NAME from the application's manifest
     * meta-data. A missing bundle or an empty value throws an uncaught RuntimeException, so a
     * setup mistake shows up at once. Only NameNotFoundException is logged, and that case returns
     * null.
     */
    public static String getAppKey(Context context) {
        String appKey = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                throw new RuntimeException("APP_KEY is null,please check your client key in AndroidManifest.xml file");
            }
            appKey = metaData.getString(CollectConstants.APP_KEY_META_NAME);
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("APP_KEY is null,please check your client key in AndroidManifest.xml file");
            }
        } catch (PackageManager.NameNotFoundException e) {
            SWLog.tag("e").w(e, "getAppKey fail");
        }
        return appKey;
    }

    /**
     * Follows the same throw-or-null rules as getAppKey, but reads the value named by
     * CollectConstants.APP_ID_META_NAME.
     */
    public static String getAppId(Context context) {
        String appId = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                throw new RuntimeException("APP_ID is null,please check your client id in AndroidManifest.xml file");
            }
            appId = metaData.getString(CollectConstants.APP_ID_META_NAME);
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("APP_ID is null,please check your client id in AndroidManifest.xml file");
            }
        } catch (PackageManager.NameNotFoundException e) {
            SWLog.tag("e").w(e, "getAppId fail");
        }
        return appId;
    }

    /**
     * A digit's position in the lowercase digit string equals its value, for example 'c' → 12. Any
     * other character gives indexOf -1, which casts to -1, so input must be lowercase hex.
     */
    private static byte hexDigitValue(char digit) {
        final String hexDigits = "0123456789abcdef";
        int value = hexDigits.indexOf(digit);
        return (byte) value;
    }

    /**
     * Each pair of characters forms one byte with the high nibble first. For example, "0aff" gives
     * {0x0a, (byte) 0xff}, since 15<<4 | 15 = 255 casts to -1. The length uses integer division,
     * so an odd trailing character is ignored.
     */
    public static byte[] hexToBytes(String hex) {
        final int length = hex.length() / 2;
        byte bytes[] = new byte[length];
        char chars[] = hex.toCharArray();
        for (int i = 0; i < length; i++) {
            int arrayIndex = i * 2;
            int b1 = hexDigitValue(chars[arrayIndex]) << 4;
            int b2 = hexDigitValue(chars[arrayIndex + 1]);
            bytes[i] = (byte) (b1 | b2);
        }
        return bytes;
    }

    /**
     * Masking with 0xFF turns negative bytes into 128–255 before conversion, and single digits are
     * padded with a leading zero; for example, {-1, 10} gives "ff0a". The lowercase output matches
     * what hexToBytes accepts.
     */
    public static String bytesToHex(byte[] bytes) {
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2)
                result.append(0);
            result.append(hex);

        }
        return result.toString();
    }

    /**
     * 返回网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkGeneration(int networkType) {

        // Maps a TelephonyManager network type to a generation digit ("2", "3" or "4");
        // NETWORK_TYPE_UNKNOWN and any type not listed give "0".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4";
            case 19: // LTE_CA
                return "4";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2";
            default:
                return "0";
        }
    }

    /**
     * 返回网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkType(NetworkInfo activeNetwork) {

        // Returns "1" for Wi-Fi, the generation digit for mobile and "0" for other transports, so
        // "0" can also mean an unrecognized mobile subtype. activeNetwork must be non-null,
        // because getType is called on it directly.
        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return getNetworkGeneration(activeNetwork.getSubtype());
            case ConnectivityManager.TYPE_WIFI:
                return "1";
            default:
                return "0";
        }
    }

    public static List<Activity> getActivities(Application application) {
        List<Activity> list = new ArrayList<>();

        try {
            // Follows private framework fields by reflection: Application.mLoadedApk, then its
            // mActivityThread, then that thread's mActivities map, then each record's activity
            // field. Any exception is logged, and the activities added before it are returned.
            Field field = Application.class.getDeclaredField("mLoadedApk");
            field.setAccessible(true);
            Object loadedApk = field.get(application);
            Field mActivities = loadedApk.getClass().getDeclaredField("mActivityThread");
            mActivities.setAccessible(true);
            Object activityThread = mActivities.get(loadedApk);
            Field mActivitiesField = activityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object activitiesObj = mActivitiesField.get(activityThread);
            // Only a Map value is walked; any other value leaves the list empty.
            if (activitiesObj instanceof Map) {
                Map activities = (Map) activitiesObj;
                for (Object activityRecord : activities.entrySet()) {
                    Object next = ((Map.Entry) activityRecord).getValue();
                    Class activityRecordClass = next.getClass();
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    // The activity read from a record is added even when it is null.
                    Activity activity = (Activity) activityField.get(next);
                    list.add(activity);
                }
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "get Activities failed");
        }
        return list;

    }

    public static <K, V> Map<K, V> newArrayMap(Class<K> k, Class<V> v) {
        // -1 stands for default capacity and takes the no-argument constructor.
        return newArrayMap(k, v, -1);
    }

    /**
     * Tries the support-library ArrayMap first; if constructing it throws an Exception, tries
     * android.util.ArrayMap on API 19+ and otherwise HashMap. The class arguments only bind K and
     * V and are never read.
     */
    public static <K, V> Map<K, V> newArrayMap(Class<K> k, Class<V> v, int capacity) {
        Map map;
        try {
            if (capacity == -1) {
                map = new ArrayMap();
            } else {
                map = new ArrayMap(capacity);
            }
        } catch (Exception e) {
            SWLog.tag("u").i(e, "tryGetArrayMap fail 1");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                try {
                    map = new android.util.ArrayMap(capacity);
                } catch (Exception e2) {
                    SWLog.tag("u").i(e2, "tryGetArrayMap fail 2");
                    map = new HashMap(capacity);
                }
            } else {
                map = new HashMap(capacity);
            }
        }

        return map;
    }

    public static <K, V> Map<K, V> newConcurrentMap( Class<K> k, Class<V> v) {
        return newConcurrentMap(k, v,-1);
    }

    /**
     * -1 selects the default constructor; any other value goes to ConcurrentHashMap's sizing
     * constructor. The class arguments only bind the type parameters.
     */
    public static <K, V> Map<K, V> newConcurrentMap( Class<K> k, Class<V> v, int capacity) {

        if (capacity ==-1) {
            return new ConcurrentHashMap<>();
        } else {
            return new ConcurrentHashMap<>(capacity);
        }
    }
}
