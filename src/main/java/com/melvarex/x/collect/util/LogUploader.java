/*
 * Acts as a logging tree that turns each accepted log call into a LogEntity, hands it to a
 * background HandlerThread, and there stores it in a local table and decides whether to upload a
 * batch. Four periodic checks, first queued by the constructor and each re-queued every 300000 ms,
 * refresh the stored row count, the limits from the config table and today's upload count, and
 * reset the failure count. An upload wraps up to mLogLimitCount rows with device, network and
 * storage details in a LaunchLog, encrypts its serialized form and POSTs it. Success raises the
 * persisted daily count and empties the table; failure raises mUploadFailedCount, which pauses
 * uploads until the next reset.
 */
package com.melvarex.x.collect.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.melvarex.x.collect.configs.Config;
import com.melvarex.location.collect.core.LaunchLog;
import com.melvarex.x.collect.core.crypto.CipherAlgorithm;
import com.melvarex.x.collect.core.crypto.ConfigProvider;
import com.melvarex.x.collect.core.crypto.CipherMode;
import com.melvarex.x.collect.core.crypto.CipherParams;
import com.melvarex.x.collect.core.crypto.ContextProvider;
import com.melvarex.x.collect.core.crypto.Crypto;
import com.melvarex.x.collect.core.crypto.CryptoHelper;
import com.melvarex.x.collect.entities.LogEntity;
import com.melvarex.x.collect.storage.ConfigDbHelper;
import com.melvarex.x.collect.storage.LogEntityDbHelper;
import com.melvarex.db.DaoManager;
import com.melvarex.x.phone.CollectResult2;
import com.melvarex.x.phone.DeviceCollector;
import com.melvarex.x.log.SWLog;
import com.melvarex.x.network.http.HttpCallback;
import com.melvarex.x.network.http.HttpRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Log tree that stores log entries in the local database and uploads them in batches.
 */
public class LogUploader extends SWLog.Tree implements Handler.Callback, HttpCallback {
    /**
     * Message codes dispatched by handleMessage; only LOG_MESSAGE carries a payload (a LogEntity
     * in obj), the rest trigger the periodic checks.
     */
    public static final int LOG_MESSAGE = 1;
    public static final int CHECK_LOCAL_COUNT_MESSAGE = 2;
    public static final int CHECK_CONFIG_MESSAGE = 3;
    public static final int CHECK_UPLOAD_COUNT_MESSAGE = 4;
    public static final int CHECK_FAILED_COUNT_MESSAGE = 5;

    /**
     * Once mUploadFailedCount reaches this, new logs are still saved but no upload is tried until
     * checkUploadFailedCount sets the count back to 0, at most 300000 ms later.
     */
    private static final int RETRY_LIMIT = 3;

    private Handler mHandler;
    /**
     * isLoggable compares the calling thread against this one, so log calls made while the
     * uploader itself works are dropped instead of queued again.
     */
    private HandlerThread mHandlerThread = new HandlerThread("SW_Logger", Process.THREAD_PRIORITY_BACKGROUND);

    private LaunchLog mLaunchLog;
    /**
     * Defaults hold until checkLogConfig reads a Config row; 5 equals Log.WARN, so only warn level
     * and above pass isLoggable.
     */
    private int mMinLogLevel = 5;
    /**
     * Batch size for one upload and the row count that makes a non-error log trigger one; ten
     * times this value starts pruning in deleteLogOverLimit.
     */
    private int mLogLimitCount = 30;
    /**
     * Successful uploads today, restored from preferences by checkTodayUploadCount and compared
     * with the daily cap mLimitUploadNumber.
     */
    private int mUploadCount = 0;
    /**
     * In-memory estimate of rows in the log table: raised by saveLog, set by pruning and clearing,
     * and resynced from the table every 300000 ms.
     */
    private int mDdLogCount = 0;
    private int mLimitUploadNumber = 10;
    private int mUploadFailedCount = 0;

    /**
     * The thread must be started before getLooper is asked for its looper. The four check messages
     * run in queue order before any log message sent after construction, so counters and config
     * are loaded first.
     */
    private LogUploader() {
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);

        mHandler.sendEmptyMessage(CHECK_LOCAL_COUNT_MESSAGE);
        mHandler.sendEmptyMessage(CHECK_CONFIG_MESSAGE);
        mHandler.sendEmptyMessage(CHECK_UPLOAD_COUNT_MESSAGE);
        mHandler.sendEmptyMessage(CHECK_FAILED_COUNT_MESSAGE);
    }

    private static LogUploader instance;

    public static final LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    /**
     * For a thread named "main" with id 2 this yields "[main(2)]"; any exception gives "" so the
     * log prefix is simply missing.
     */
    public static String getThreadTag() {
        try {
            String threadName = Thread.currentThread().getName();
            long threadId = Thread.currentThread().getId();

            return "[" + threadName + "(" + threadId + ")]";
        } catch(Exception e) {
            SWLog.tag("e").w(e, "getFunctionName fail");
            return "";
        }
    }

    /**
     * 加密Log
     */
    private String encrypt(String data) {
        SWLog.i("execute taskEncrypt");
        try {
            // The key and IV sources are both built from the application context; on any failure
            // encrypt returns "", which postLog treats as a reason not to send.
            Object[] providers = new Object[]{
                CryptoHelper.createKeySource(ContextProvider.class,
                    new Object[]{SystemInfo.getContext()}, Context.class),
                CryptoHelper.createIvSource(ConfigProvider.class,
                    new Object[]{SystemInfo.getContext()}, Context.class)};
            Crypto algorithm = CryptoHelper.create(CipherAlgorithm.class, providers,
                CipherParams.class, CipherMode.class);

            byte[] bytes = algorithm.encrypt(data.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 ciphertext on one line, so it can be sent as the body
            // unchanged.
            String result = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return result != null ? result : "";
        } catch (UnsupportedEncodingException ue) {
            SWLog.tag("e").w(ue, "log taskEncrypt fail 1");
        } catch (Exception e) {
            SWLog.tag("e").w(e, "log taskEncrypt fail 2");
        }

        return "";
    }

    /**
     * Sends one encrypted LaunchLog; callback(this) routes the result to onUploadSuccess or
     * onUploadFailure, which decide whether the stored rows are cleared.
     */
    private void postLog(LaunchLog log) {
        try {
            String key;
            // An empty key ends the upload before serializing; rows stay in the table and no
            // callback fires, so neither counter changes.
            if (TextUtils.isEmpty((key = log.buildKey(log)))) {
                return;
            }

            String s = log.serialize(log);
            String encryptData = encrypt(s);

            if (TextUtils.isEmpty(encryptData)) {
                return;
            }

            String url = "https://api.logs.example/v3/elbs/log/collect";

            // The plaintext body appears only in this debug line; the request itself carries only
            // the ciphertext, with the key as the Authorization header.
            SWLog.d("HTTP for log upload with url = " + url + "\noriginBody = " + s);
            new HttpRequestBuilder(url).post()
                                       .contentType(
                                               "application/json; charset=utf-8")
                                       .header("Authorization", key)
                                       .body(encryptData).timeout(30000)
                                       .callback(this).build().execute();
        } catch (Exception e) {
            SWLog.tag("e").w(e, null);
        }
    }

    /**
     * Runs on the caller's thread and only builds the entity; saving and upload decisions happen
     * on the handler thread. The throwable is not stored, and after release() mHandler is null, so
     * the send throws and the catch swallows it.
     */
    @Override
    protected void log(int logLevel, @Nullable String logTag, String msgFormat, @Nullable Throwable throwable) {
        try {
            LogEntity log = new LogEntity();
            log.setLogLevel(logLevel);
            // The thread tag is added here because the message is later handled on the uploader's
            // own thread, where the caller is no longer known.
            log.setLogMsg(ResponseParser.base64Encode(getThreadTag() + " --> " + msgFormat));
            log.setOccurTime(System.currentTimeMillis());

            if (!TextUtils.isEmpty(logTag)) {
                // Only the tags "e", "d" and "u" are kept; any other tag leaves the entity's tag
                // unset.
                if ("e".equals(logTag) || "d".equals(logTag) || "u".equals(logTag)) {
                    log.setLogTag(logTag);
                }
            }

            Message msg = Message.obtain(mHandler, LOG_MESSAGE, log);
            mHandler.sendMessage(msg);
        } catch(Exception e) {
            SWLog.tag("e").w(e, null);
        }
    }

    @Override
    protected boolean isLoggable(@Nullable String logTag, int logLevel) {
        // Levels below the configured minimum and calls made on the uploader's thread are both
        // rejected.
        return logLevel >= mMinLogLevel && Thread.currentThread() != mHandlerThread;
    }

    private void saveLog(LogEntity log) {
        try {
            DaoManager.getDao(LogEntityDbHelper.class, SystemInfo.getContext(), 3).insertAndGetId(log);
            // The counter rises only after the insert returns, so a failed insert leaves the
            // estimate unchanged.
            mDdLogCount++;
        } catch(Exception e) {
            SWLog.tag("e").w(e, "saveLog2Db fail");
        }
    }

    /**
     * Builds the upload payload in mLaunchLog, creating it if absent; the setters are used as
     * named even where their names differ from the values they receive.
     */
    private void fillLaunchLog(List<LogEntity> logs) {
        if (mLaunchLog == null) {
            mLaunchLog = new LaunchLog();
        }
        DeviceCollector.Builder builder = new DeviceCollector.Builder(SystemInfo.getContext())
                .setAppInfos(false).setCarrierInfo(false);
        DeviceCollector collector = builder.build();
        CollectResult2 result = collector.collect();
        mLaunchLog.setLocationInfo(collector.getDeviceIdInfo(SystemInfo.getContext()));
        mLaunchLog.setCallType(0);

        ConnectivityManager manager = (ConnectivityManager) SystemInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            String type = SystemInfo.getNetworkType(networkInfo);
            mLaunchLog.setName(type);
        } else {
            // "0" marks that no active network was found.
            mLaunchLog.setName("0");
        }

        // 0 is sent for debug builds, 1 otherwise.
        mLaunchLog.setInBackground(SystemInfo.isDebug() ? 0 : 1);
        mLaunchLog.setConnection(result.getDeviceInfo().getConnectionType());
        mLaunchLog.setIgnoreFlag(SystemInfo.isGpsEnabled(SystemInfo.getContext()) ? 1 : 0);

        StringBuilder sb = new StringBuilder();
        Long memAvailable = SystemInfo.getMemAvailable(SystemInfo.getContext());
        Long memTotal = SystemInfo.getMemTotal(SystemInfo.getContext());
        // Percent free, e.g. 1500 available of 6000 total gives 25.00; a total of 0 makes the
        // float result Infinity or NaN, which is formatted as that text.
        float memPercent = memAvailable * 1.0F / memTotal * 100F;
        sb.append(SystemInfo.formatMemAvailable(SystemInfo.getContext()));
        sb.append(" (");
        sb.append(String.format("%.2f", memPercent));
        sb.append("%)");
        mLaunchLog.setArchitecture(sb.toString());

        sb.delete(0, sb.length());
        Long internalAvailable = SystemInfo.getInternalAvailableSize(SystemInfo.getContext());
        Long internalTotal = SystemInfo.getInternalTotalSize(SystemInfo.getContext());
        float internalPercent = internalAvailable * 1.0F / internalTotal * 100F;
        sb.append(SystemInfo.formatInternalAvailableSize(SystemInfo.getContext()));
        sb.append(" (");
        sb.append(String.format("%.2f", internalPercent));
        sb.append("%)");
        mLaunchLog.setAppType(sb.toString());

        sb.delete(0, sb.length());
        Long externalAvailable = SystemInfo.getExternalAvailableSize(SystemInfo.getContext());
        Long externalTotal = SystemInfo.getExternalTotalSize(SystemInfo.getContext());
        float externalPercent = externalAvailable * 1.0F / externalTotal * 100F;
        sb.append(SystemInfo.formatExternalAvailableSize(SystemInfo.getContext()));
        sb.append(" (");
        sb.append(String.format("%.2f", externalPercent));
        sb.append("%)");
        mLaunchLog.setAddress(sb.toString());

        // Whole seconds since SystemInfo.getStartTime; 90500 ms elapsed gives 90 because long
        // division truncates.
        mLaunchLog.setAccountId((System.currentTimeMillis() - SystemInfo.getStartTime()) / 1000);

        mLaunchLog.setEntities(logs);
        mLaunchLog.setTime(System.currentTimeMillis());
    }

    private boolean canUpload() {
        try {
            SWLog.d("checkUploadTimes with mUploadCount = " + mUploadCount + ", mLimitUploadNumber = " + mLimitUploadNumber);
            // With the default cap of 10, the tenth successful upload of the day makes this false
            // until checkTodayUploadCount finds a new day.
            if (mUploadCount >= mLimitUploadNumber) {
                return false;
            }
        } catch(Exception e) {
            SWLog.tag("e").w(e, "checkUploadTimes fail");
        }

        return true;
    }

    /**
     * Deletes every row in the table, not only the uploaded batch, and resets the estimate to 0 to
     * match.
     */
    private void clearLogDb() {
        try {
            if (mLaunchLog != null) {
                mLaunchLog.reset();
                mLaunchLog = null;
            }
            DaoManager.getDao(LogEntityDbHelper.class, SystemInfo.getContext(), 3).deleteAll();
            mDdLogCount = 0;
            SWLog.d("clear log db success.");
        } catch (Exception e) {
            SWLog.tag("e").w(e, "clear LogEntityDao fail");
        }
    }

    private boolean isLogCountReached() {
        SWLog.d("checkLogNum with mDdLogCount = " + mDdLogCount + ", mLogLimitCount = " + mLogLimitCount);
        try {
            // With the default limit of 30, the 30th stored row makes this true.
            if (mDdLogCount >= mLogLimitCount) {
                return true;
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkLogNum fail");
        }

        return false;
    }

    private void deleteLogOverLimit() {
        try {
            // With the default limit, reaching 300 rows keeps 30 rows chosen by the same query
            // uploadLogToServer uses, deletes all, reinserts those 30 and sets the count to 30.
            // Only SQLException is caught here.
            if (mDdLogCount >= (mLogLimitCount * 10)) {
                List<LogEntity> filterLogs = DaoManager.getDao(LogEntityDbHelper.class, SystemInfo.getContext(), 3).queryAllByOrderOrLimit(
                        false, null, new String[0], true, false, "_id",
                        true, mLogLimitCount);

                DaoManager.getDao(LogEntityDbHelper.class, SystemInfo.getContext(), 3).deleteAll();
                DaoManager.getDao(LogEntityDbHelper.class, SystemInfo.getContext(), 3).insertAll(filterLogs);

                mDdLogCount = filterLogs.size();
            }
        } catch (SQLException e) {
            SWLog.tag("e").w(e, "deleteLogOverLimit fail");
        }
    }

    private boolean isWifiConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) SystemInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // Requires an active, connected network whose type is Wi-Fi; mobile data gives false.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkIsWifiNetwork fail");
        }

        return false;
    }

    private void checkLocalLogCount() {
        try {
            // The reschedule sits inside the try, so a failing count also ends this periodic
            // check.
            mDdLogCount = DaoManager.getDao(LogEntityDbHelper.class, SystemInfo.getContext(), 3).count();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(CHECK_LOCAL_COUNT_MESSAGE, 300000L);
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkLocalLogCount fail");
        }
    }

    private boolean isNetworkConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) SystemInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkIsWifiNetwork fail");
        }

        return false;
    }

    /**
     * Reads one Config row and takes the minimum level, batch limit and daily cap from it; with no
     * rows the current values stay.
     */
    private void checkLogConfig() {
        ConfigDbHelper dao = null;
        try {
            dao = DaoManager.getDao(ConfigDbHelper.class, SystemInfo.getContext(), 3);
            List<Config> configs = dao.queryAllByOrderOrLimit(false, null, new String[0], true, false, "_id",
                                                              true, 1);
            if (configs != null && !configs.isEmpty()) {
                Config config = configs.get(0);

                mMinLogLevel = config.logLevel;
                mLogLimitCount = config.logNumber;
                mLimitUploadNumber = config.logUploadNumber;
            }
        } catch (SQLiteDatabaseCorruptException sce) {
            SWLog.tag("e").w(sce, "config db file error");
            if (dao != null) {
                // A corrupt database drops the "GC" table; the limits keep their previous values.
                dao.dropTable("GC");
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkLogConfig fail 1");
        }

        // Scheduling sits in its own try, so this check recurs even when reading the config
        // failed.
        try {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(CHECK_CONFIG_MESSAGE, 300000L);
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkLogConfig fail 2");
        }
    }

    private void checkTodayUploadCount() {
        try {
            // A stored time of 1L is the default when no upload was recorded; the count is
            // restored only when SystemInfo.isToday accepts the stored time, otherwise the daily
            // count restarts at 0.
            if (SystemInfo.isToday(SpUtils.getInstance("swmaplesssdk").getLong("log_upload_time", 1L))) {
                mUploadCount = SpUtils.getInstance("swmaplesssdk").getInt("log_upload_count", 0);
            } else {
                mUploadCount = 0;
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(CHECK_UPLOAD_COUNT_MESSAGE, 300000L);
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkTodayUploadCount fail");
        }
    }

    private void checkUploadFailedCount() {
        try {
            // Resetting every 300000 ms means three failures pause uploads for at most that long,
            // after which the kept rows are tried again.
            mUploadFailedCount = 0;
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(CHECK_FAILED_COUNT_MESSAGE, 300000L);
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "checkUploadFailedCount fail");
        }
    }

    private void uploadLogToServer() {
        try {
            // One upload sends at most mLogLimitCount rows, selected by "_id".
            List<LogEntity> filterLogs = DaoManager.getDao(LogEntityDbHelper.class, SystemInfo.getContext(), 3).queryAllByOrderOrLimit(
                    false, null, new String[0], true, false, "_id",
                    true, mLogLimitCount);

            // Clearing the old payload makes fillLaunchLog build a fresh LaunchLog rather than
            // reuse fields from the last batch.
            if (mLaunchLog != null) {
                mLaunchLog = null;
            }

            fillLaunchLog(filterLogs);

            postLog(mLaunchLog);
        } catch (Exception e) {
            SWLog.tag("e").w(e, "uploadLogToServer fail");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case LOG_MESSAGE:
            LogEntity log = (LogEntity) msg.obj;
            saveLog(log);

            // Pruning after each insert keeps the table from growing much past ten times the batch
            // limit when uploads stop.
            deleteLogOverLimit();

            if (mUploadFailedCount >= RETRY_LIMIT) {
                break;
            }

            if (canUpload()) {
                // Errors are uploaded on any network, other logs only on Wi-Fi once enough are stored
                boolean canUpload;
                // E.g. a warn log that brings the count to 30 on mobile data is only stored, while
                // an error log on any connected network starts an upload at once.
                if (log.getLogLevel() == Log.ERROR) {
                    canUpload = isNetworkConnected();
                } else {
                    canUpload = (isWifiConnected() && isLogCountReached());
                }

                if (canUpload) {
                    uploadLogToServer();
                }
            }

            break;

        case CHECK_LOCAL_COUNT_MESSAGE:
            checkLocalLogCount();
            break;

        case CHECK_CONFIG_MESSAGE:
            checkLogConfig();
            break;

        case CHECK_UPLOAD_COUNT_MESSAGE:
            checkTodayUploadCount();
            break;

        case CHECK_FAILED_COUNT_MESSAGE:
            checkUploadFailedCount();
            break;

        default:
            break;
        }

        // Returning false lets the Handler's own handleMessage run as well; the Handler built in
        // the constructor adds no behavior of its own.
        return false;
    }

    /**
     * Removes pending messages, stops the thread and clears the singleton, so a later getInstance
     * builds a new uploader with a new thread.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onUploadSuccess(int code, String result, int flag) {
        SWLog.d("upload log success with code = " + code + ", response = " + result);
        try {
            // The count and time are persisted together so checkTodayUploadCount can tell whether
            // the stored count belongs to today.
            mUploadCount++;
            SpUtils.getInstance("swmaplesssdk").putInt2("log_upload_count", mUploadCount);
            SpUtils.getInstance("swmaplesssdk").putLong2("log_upload_time", System.currentTimeMillis());
        } catch (Exception e) {
            SWLog.tag("e").w(e, "update uploadCountDao fail");
        }

        // Clearing follows the upload, so rows saved between the query and this point are deleted
        // as well.
        clearLogDb();
    }

    @Override
    public void onUploadFailure(int code, String msg, int flag) {
        SWLog.d("upload log failed with type = " + code + ", message = " + msg);
        // Rows are kept after a failure, so the next qualifying log sends them again until the
        // retry limit is hit.
        mUploadFailedCount++;
    }
}
