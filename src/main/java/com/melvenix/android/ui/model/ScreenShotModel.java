/*
 * Detects new screenshots by watching the external MediaStore image table and tells registered
 * listeners the image path; it also sends network requests to read or change the auto-upload
 * setting and to report screenshots. A content change triggers a query for the newest image row,
 * which must pass a keyword, time-window, width and file-name-date check. A passing path gets a
 * file observer plus a message with code 1 delayed by 1500 ms. Whichever comes first, the file's
 * close-after-write event or that message, notifies listeners and stops the watcher. The pending
 * handler message and the mWatchers list are the state those two paths share.
 */
package com.melvenix.android.ui.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.message.FileReportRequest;
import com.dornemex.eas.eclite.message.ReportResponse;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadRequest;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadResponse;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadRequest;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenShotModel extends BaseUpdateModel<ScreenShotModel.ScreenShotListener, ScreenShotModel.UpdateType> {
    public enum UpdateType {
        SCREEN_SHOT
    }

    public static interface ScreenShotListener {
        public void onScreenShot(String path);
    }

    /**
     * Every hook is an empty default, so callers override only the outcomes they care about;
     * queryAutoUpload calls onResult and then onSuccess, while setAutoUpload calls only onSuccess.
     */
    public static abstract class AutoUploadCallback {
        public void fail(String msg) {
        }

        public void onResult(boolean enableUpload, boolean isWiFi) {
        }

        public void onSuccess() {
        }
    }

    /**
     * Matched as substrings of the lowercased image path; the last two entries are read from
     * string resources when the class initializes, and they are compared exactly as stored.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {"screenshot",
        "screenshot", "screen_shot", "screen-shot",
        "screen shot", "screencapture", "screen_capture", "screen-capture",
        "screen capture", "screencap", "screen_cap",
        "screen-cap", "screen cap", CollectionUtils2.getString(R.string.cut_pic), CollectionUtils2.getString(R.string.screen_cut_2_pic)};

    /**
     * Each row pairs a regex that finds a timestamp inside a file name with the SimpleDateFormat
     * pattern that parses the matched text; rows are tried in this order, so the full six-field
     * forms are tried before the shorter month-day forms.
     */
    private final String[][] DATE_PATTERNS = new String[][]{
        {"[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd-HH-mm-ss"},
        {"[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}", "yyyy_MM_dd_HH_mm_ss"},
        {"[0-9]{8}-[0-9]{6}", "yyyyMMdd-HHmmss"},
        {"[0-9]{8}_[0-9]{6}", "yyyyMMdd_HHmmss"},
        {"[0-9]{4}-[0-9]{6}", "MMdd-HHmmss"},
        {"[0-9]{4}_[0-9]{6}", "MMdd_HHmmss"}
    };

    private static volatile ScreenShotModel sInstance = null;

    /**
     * Filled lazily from DATE_PATTERNS by initPatterns, so it stays empty until the first name
     * check.
     */
    private List<Pair<String, String>> mParsedPatterns;
    /**
     * Column names requested from MediaStore; the width and height indexes are still checked for
     * -1 before reading.
     */
    private final static String[] IMAGE_PROJECTION = {"_display_name", "_data", "date_added", "datetaken", "date_modified", "width", "height"};
    /**
     * Used as a string prefix so that both the table URI and per-item URIs beneath it are handled.
     */
    private final static String externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private Context mContext;

    private ContentResolver mContentResolver;
    private boolean mPatternsLoaded;
    /**
     * Epoch seconds when the instance was built, matching the unit of date_added, so images added
     * before the model existed are never reported.
     */
    private long mStartTime;
    /**
     * Soft references to active file observers; removeWatcher also drops entries whose referent
     * has been cleared.
     */
    private List<SoftReference<ScreenshotFileObserver>> mWatchers;

    /**
     * Watches one image file so the notification can fire as soon as the file finishes being
     * written, instead of waiting for the delayed message.
     */
    private class ScreenshotFileObserver extends FileObserver {
        private String mFilePath;
        private UpdateType mUpdateType;

        public ScreenshotFileObserver(String dirPath) {
            super(dirPath);
        }

        public String getFilePath() {
            return this.mFilePath;
        }

        @Override
        public void onEvent(int event, String path) {
            AppLog.logDebug("ScreenShotModel", "ScreenshotsFileObserver onEvent " + event);
            // The mask keeps only the event bits, and 8 is the close-after-write event named in
            // the log line below; other events are only logged.
            if ((event & 4095) == 8) {
                // The delayed message is still pending only if handleMessage has not yet notified,
                // so removing it here and notifying prevents a second notification for the same
                // file.
                if (ScreenShotModel.this.mUiHandler.hasMessages(1)) {//如果存在监听事件触发了
                    ScreenShotModel.this.mUiHandler.removeMessages(1);
                    ScreenShotModel.this.notifyListeners(this.mUpdateType, new Object[]{this.mFilePath});
                }
                // Runs even when the message was already handled, so the observer is stopped after
                // its first close-after-write event.
                ScreenShotModel.this.removeWatcher(this.mFilePath);
                AppLog.logDebug("ScreenShotModel", "ScreenshotsFileObserver onEvent CLOSE_WRITE");
            }
        }

        public void setFilePath(String filePath) {
            this.mFilePath = filePath;
        }

        public void setUpdateType(UpdateType updateType) {
            this.mUpdateType = updateType;
        }
    }

    /**
     * Built with a null handler, so onChange runs on the thread that delivers the provider
     * notification, not on the UI handler.
     */
    ContentObserver contentObserver = new ContentObserver(null) {

        // date_added, in seconds, of the last newest row examined; a later change whose newest row
        // has the same value is ignored, so one insertion is processed once.
        private long lastDateAdded = 0;

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            AppLog.logDebug("ScreenShotModel", "onChange: " + selfChange + ", " + uri.toString());

            if (uri.toString().startsWith(externalImageUri)) {
                //获取当前系统刷新时候的时间
                long currentTime = System.currentTimeMillis() / 1000;
                Cursor cursor = null;
                try {
                    //检索对应uri下最新添加的一条数据
                    cursor = mContentResolver.query(uri, IMAGE_PROJECTION, null, null, "date_added desc limit 1");
                } catch (Exception e) {
                    AppLog.logDebug("ScreenShotModel", "open cursor fail");
                }
                try {
                    //取第一条数据
                    if (cursor != null && cursor.moveToFirst()) {
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                        // This update happens before the screenshot checks, so a row that fails
                        // them is not re-examined on the next change either.
                        if (lastDateAdded != dateAdded) {
                            lastDateAdded = dateAdded;
                        } else {
                            return;
                        }

                        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));

                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                        int idxWidth = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                        int idxHeight = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

                        // Stays 0 when the column is absent, which isScreenWidthMatch treats as a
                        // match.
                        int width = 0;
                        int height = 0;

                        if (idxWidth >= 0) {
                            width = cursor.getInt(idxWidth);
                        }

                        if (idxHeight >= 0) {
                            height = cursor.getInt(idxHeight);
                        }

                        AppLog.logDebug("ScreenShotModel", "path: " + data + ", dateAdded: " + dateAdded
                            + ", currentTime: " + currentTime + ",width:" + width + ",height:" + height);
                        AppLog.logDebug("ScreenShotModel", "dateModify: " + dateModify + ", dateTaken: " + dateTaken + ", displayName: " + displayName);

                        // All four checks must pass; for example, with currentTime 1000 and
                        // dateAdded 995 the window check passes (5 ≤ 10) provided 995 is not
                        // before mStartTime.
                        if (containsScreenKeyword(data) && isWithinTimeWindow(currentTime, dateAdded)
                            && isScreenWidthMatch(width) && matchesDateName(displayName, dateAdded)) {//如果是在截屏义传的关键词中，则回到时间小于十秒及屏幕宽度相同，则认为是截图
                            // The observer is keyed by the same path that the delayed message
                            // carries, so either path can later find and stop it.
                            ScreenshotFileObserver observer = new ScreenshotFileObserver(data);
                            observer.setFilePath(data);//截图路径
                            observer.setUpdateType(ScreenShotModel.UpdateType.SCREEN_SHOT);//screen_shot,跟更新类型
                            ScreenShotModel.this.watchFile(observer);//监听对应文件的变化
                            Message msg = Message.obtain();
                            msg.what = 1;
                            Bundle b = new Bundle();
                            b.putString("path", data);
                            msg.setData(b);
                            // Fallback: if no close-after-write arrives within 1500 ms,
                            // handleMessage notifies with the path from this bundle.
                            ScreenShotModel.this.mUiHandler.sendMessageDelayed(msg, 1500L);//定时，监听对应文件，是否存在，如果获取不到，则移除文件监听
                        }
                    }
                } catch (Exception e) {
                    AppLog.logDebug("ScreenShotModel", "open cursor fail");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            super.onChange(selfChange, uri);
        }
    };

    /**
     * Both values are epoch seconds; the image must be added after the model started and no more
     * than 10 seconds before the change was handled.
     */
    private boolean isWithinTimeWindow(long currentTime, long screenShotDate) {
        return screenShotDate >= this.mStartTime && currentTime - screenShotDate <= 10;
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance is created and the
     * application context is used rather than any caller's context.
     */
    public static ScreenShotModel getInstance() {
        ScreenShotModel screenShotModel;
        if (sInstance == null) {
            synchronized (ScreenShotModel.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotModel(MelvenixApplication.getContext());
                }
                screenShotModel = sInstance;
            }
            return screenShotModel;
        }
        return sInstance;
    }

    /**
     * Private, so creation goes through getInstance; registering with notifyForDescendants true
     * makes item URIs under the image table trigger onChange too.
     */
    private ScreenShotModel(Context context) {
        this.mParsedPatterns = new ArrayList();
        this.mWatchers = new ArrayList();
        this.mPatternsLoaded = false;
        this.mContext = context;
        this.mContentResolver = this.mContext.getContentResolver();
        this.mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.contentObserver);
        this.mStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Runs once; mPatternsLoaded stops later calls from appending duplicate pairs.
     */
    private void initPatterns() {
        if (!this.mPatternsLoaded) {
            for (String[] items : this.DATE_PATTERNS) {
                Pair<String, String> pair = new Pair(items[0], items[1]);
                this.mParsedPatterns.add(pair);
            }
            this.mPatternsLoaded = true;
        }
    }

    /**
     * Only the path is lowercased, so a keyword containing uppercase letters can never match.
     */
    private boolean containsScreenKeyword(String path) {
        String lowerPath = path.toLowerCase();
        for (String word : SCREENSHOT_KEYWORDS) {
            if (lowerPath.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private void watchFile(ScreenshotFileObserver observer) {
        observer.startWatching();
        this.mWatchers.add(new SoftReference(observer));
    }

    /**
     * A width of 0 means unknown and is accepted; otherwise the image width must equal the device
     * screen width in pixels.
     */
    private boolean isScreenWidthMatch(int screenshotWidth) {
        return screenshotWidth == 0 || DensityUtils.getScreenWidth(this.mContext) == screenshotWidth;
    }

    /**
     * Walks backwards so that removing index i does not shift entries not yet visited; matching
     * observers are stopped and removed, cleared references are removed, and live observers for
     * other paths are kept.
     */
    private void removeWatcher(String path) {
        for (int i = this.mWatchers.size() - 1; i >= 0; i--) {
            ScreenshotFileObserver observer = (ScreenshotFileObserver) ((SoftReference) this.mWatchers.get(i))
                    .get();
            if (observer != null) {//遍历已经保存的observer
                if (!observer.getFilePath().equals(path)) {//如果保存的文件路径跟监听到的不一样，则跳过
                    continue;
                } else {
                    observer.stopWatching();//结束监听，更新内的维护的，监听序列
                }
            }
            this.mWatchers.remove(i);
        }
    }

    /**
     * The second argument is the row's date_added in epoch seconds; a name matches when any
     * pattern's parsed time is within 10 seconds of it, and a miss or parse failure moves on to
     * the next pattern.
     */
    private boolean matchesDateName(String displayName, long dataTaken) {
        initPatterns();
        for (Pair<String, String> item : this.mParsedPatterns) {
            // The regex is compiled again on every call; find() takes the first match anywhere in
            // the name.
            Matcher matcher = Pattern.compile((String) item.first).matcher(displayName);//真实的文件名
            if (matcher.find()) {//如果存在规则
                String timeStr = matcher.group();
                SimpleDateFormat format = new SimpleDateFormat((String) item.second);//创建格式时间
                long timeMills = -1;
                try {
                    Calendar calendar = Calendar.getInstance();
                    int currentYear = calendar.get(Calendar.YEAR);//当前年份
                    Date date = format.parse(timeStr);
                    calendar.setTime(date);
                    int tempYear = calendar.get(Calendar.YEAR);
                    // Month-day formats carry no year, so parsing leaves the epoch year 1970;
                    // swapping in the current year lets the time compare with date_added.
                    if (tempYear == 1970 && tempYear != currentYear) {
                        calendar.set(Calendar.YEAR, currentYear);
                    }
                    timeMills = calendar.getTime().getTime() / 1000;
                } catch (Exception e) {
                    AppLog.logError(e.getMessage());
                }
                AppLog.logDebug("ScreenShotModel", "matchTimeAndDisplayName  图片显示时间=" + timeMills + " ,图片创建时间=" + dataTaken);
                // -1 marks a parse failure, so only a successfully parsed time can match.
                if (timeMills != -1 && Math.abs(timeMills - dataTaken) <= 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The file path is sent as the file id together with the group id and name; the outcome is
     * only logged and no caller is told.
     */
    private void reportFileToGroup(final String filePath, final String groupId, final String groupName) {
        AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
            // Filled by NetClient.sendRequest in run and read later in onSuccess, which also
            // covers server-side failures that arrive as a response that is not successful.
            ReportResponse mResponse = new ReportResponse();

            @Override
            public void run(Object parameter) throws AbsException {
                FileReportRequest request = new FileReportRequest();//创建截屏请求request
                request.setNetworkId(DefaultLogo.getNetworkId());
                request.setUserId(DefaultLogo.getUserId());
                request.setFileId(filePath);
                request.setGroupId(groupId);
                request.setGroupName(groupName);
                NetClient.sendRequest(request, this.mResponse);
            }

            @Override
            public void onSuccess(Object parameter) {
                if (this.mResponse.isSuccess()) {
                    AppLog.logDebug("sendMessageToServer", "success");
                }
            }

            @Override
            public void onFailure(Object parameter, AbsException e) {
                AppLog.logDebug("sendMessageToServer", "fail");
            }
        });
    }

    @Override
    protected void dispatchUpdate(ScreenShotListener listener, UpdateType updateType, Object... args) {
        switch (updateType) {
            case SCREEN_SHOT://截屏命令
                if (args != null && args.length > 0) {
                    listener.onScreenShot((String) args[0]);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Callback may be null; a successful response reports the two flags through onResult before
     * onSuccess, a server error passes the response error to fail, and a request failure passes
     * the exception message.
     */
    public void queryAutoUpload(final AutoUploadCallback callback) {
        AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
            GetAutoUploadResponse mResponse = new GetAutoUploadResponse();

            @Override
            public void run(Object parameter) throws AbsException {
                NetClient.sendRequest(new GetAutoUploadRequest(), this.mResponse);
            }

            @Override
            public void onSuccess(Object parameter) {
                if (this.mResponse.isSuccess()) {
                    AppLog.logDebug("getAutoUploadScreenShot", "success");
                    if (callback != null) {
                        callback.onResult(this.mResponse.isAutoUpload(), this.mResponse.isAutoUploadInWifi());
                        callback.onSuccess();
                        return;
                    }
                    return;
                } else if (callback != null) {
                    callback.fail(this.mResponse.getError());
                }
            }

            @Override
            public void onFailure(Object parameter, AbsException e) {
                AppLog.logDebug("getAutoUploadScreenShot", "fail");
                if (callback != null) {
                    callback.fail(e.getMsg());
                }
            }
        });
    }

    /**
     * Both flags travel as the strings "1" and "0"; success and both kinds of failure reach the
     * callback as in queryAutoUpload, minus onResult.
     */
    public void setAutoUpload(final boolean isAutoUpload, final boolean isAutoUploadInWifi, final AutoUploadCallback callback) {
        AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
            SetAutoUploadResponse mResponse = new SetAutoUploadResponse();

            @Override
            public void run(Object parameter) throws AbsException {
                SetAutoUploadRequest request = new SetAutoUploadRequest();
                request.setAutoUpload(isAutoUpload ? "1" : "0");//用1/0 表示是否接受图片
                request.setAutoUploadInWifi(isAutoUploadInWifi ? "1" : "0");//只wifi照片
                NetClient.sendRequest(request, this.mResponse);
            }

            @Override
            public void onSuccess(Object parameter) {
                if (this.mResponse.isSuccess()) {
                    AppLog.logDebug("setAutoUploadScreenShot", "success");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.fail(this.mResponse.getError());
                }
            }

            @Override
            public void onFailure(Object parameter, AbsException e) {
                AppLog.logDebug("setAutoUploadScreenShot", "fail");

                if (callback != null) {
                    callback.fail(e.getMsg());
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == 1) {
            String path = msg.getData().getString("path");
            notifyListeners(UpdateType.SCREEN_SHOT, new Object[]{path});
            removeWatcher(path);//移除对应图片文件的监听
            AppLog.logDebug("ScreenShotModel", "handleMsg  MSG_DELAY_SCREENSHOT_NOTIFY");
        }
    }

    /**
     * Marks the report as a light-app one carrying the app id, name and voice content, with no
     * file or group; results are only logged.
     */
    public void reportLightAppShot(final String appId, final String appName, final String voiceContent) {
        AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
            ReportResponse mResponse = new ReportResponse();

            @Override
            public void run(Object parameter) throws AbsException {
                FileReportRequest request = new FileReportRequest();
                request.setNetworkId(DefaultLogo.getNetworkId());
                request.setUserId(DefaultLogo.getUserId());
                request.setAppId(appId);
                request.setAppName(appName);
                request.setVoiceContent(voiceContent);
                request.setLightApp(true);
                NetClient.sendRequest(request, this.mResponse);
            }

            @Override
            public void onSuccess(Object parameter) {
                if (this.mResponse.isSuccess()) {
                    AppLog.logDebug("reportLightAppScreenshot", "success");
                }
            }

            @Override
            public void onFailure(Object parameter, AbsException e) {
                AppLog.logDebug("reportLightAppScreenshot", "fail");
            }
        });
    }

    /**
     * Public entry point that runs reportFileToGroup asynchronously.
     */
    public void reportToGroup(String path, String groupId, String groupName) {
        reportFileToGroup(path, groupId, groupName);
    }
}
