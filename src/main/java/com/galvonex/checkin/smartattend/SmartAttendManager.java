/*
 * Runs a main-thread timer that sends location reports near the start and end sign-in times.
 * setTracking sends one report at once, then either starts the loop or stops it. startTracking
 * loads the times from DailyAttendPersistenceModel and posts MESSAGE_QUERY with the activity
 * attached. Each query re-posts itself every 60000 ms and calls LocationReporter while the server
 * time falls inside a 5-minute window. stopTracking clears the queue, resets the times and
 * releases the shared LocationHelper.
 */
package com.galvonex.checkin.smartattend;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.TimeFormatUtils;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.location.LocationHelper;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.ServerClock;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 控制定时任务的开关
 * */

public class SmartAttendManager {

    private static final String TAG = "SmartAttendManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static SmartAttendManager instance; //单例模式

    private AtomicBoolean running = new AtomicBoolean(false);  //状态标记

    /**
     * -1 means no time is loaded, and both window checks require a value greater than 0.
     */
    private long startWorkTime = -1;

    private long endWorkTime = -1;

    private LocationHelper locationHelper;

    private static final long LOCATION_REPORT_INTERVAL = 60000L;

    private static final int MESSAGE_QUERY = 4097;

    /**
     * One LocationHelper is shared by every report, so each new report ends the previous attempt
     * under the same tag.
     */
    private SmartAttendManager() {
        this.locationHelper = new LocationHelper();
    }

    public static SmartAttendManager getInstance() {
        if (instance == null) {
            synchronized (SmartAttendManager.class) {
                if (instance == null) {
                    instance = new SmartAttendManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is reported unless isIntelligentAvailable passes, but a stop still stops the timer.
     * Both branches send one immediate report, with isBind true for start and false for stop,
     * before changing the timer.
     */
    public void setTracking(Activity activity, boolean isTracking) {
        // Availability is checked only here, not on each timer tick.
        if (!SmartAttendConditions.isIntelligentAvailable()) {
            AppLog.logDebug(TAG, "open fail:not match intelligent condition.");
            if (!isTracking) {
                stopTracking();
            }
            return;
        }

        if (isTracking) {
            LocationReporter.reportLocation(locationHelper, activity, true);
            startTracking(activity);
        } else {
            LocationReporter.reportLocation(locationHelper, activity, false);
            stopTracking();
        }
    }


    /**
     * @Title: startTracking
     * @Description: 添加定时查询的handler消息
     */
    private void startTracking(Activity context) {
        // Pending ticks are cleared first, so calling start twice does not run two loops.
        mHandler.removeCallbacksAndMessages(null);
        running.set(true);
        loadAttendTimes(new DailyAttendPersistenceModel(MelvenixApplication.getContext()));
        // The activity travels in msg.obj so that each tick can rebuild the next message with it.
        Message msg = mHandler.obtainMessage(MESSAGE_QUERY, context);
        mHandler.sendMessage(msg);
    }

    /**
     * @Description: 关闭监听handler消息
     */
    private void stopTracking() {
        // Clearing running makes reportLocationIfNeeded do nothing. The -1 resets keep both
        // windows closed until loadAttendTimes runs again.
        running.set(false);
        mHandler.removeCallbacksAndMessages(null);
        startWorkTime = -1;
        endWorkTime = -1;
        locationHelper.onDestroy();  //停止定位
    }

    //handler消息处理
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_QUERY:
                    handleQueryMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @Title: handleQueryMessage
     * @Description: 处理发送的消息
     */
    private void handleQueryMessage(Message msg) {
        AppLog.logDebug(TAG, "query time =" + TimeFormatUtils.formatTime(System.currentTimeMillis()));
        // Rescheduling before reporting keeps exactly one pending tick, 60000 ms apart, until
        // stopTracking clears the queue.
        mHandler.removeMessages(MESSAGE_QUERY);
        Message message = mHandler.obtainMessage(MESSAGE_QUERY, msg.obj);
        mHandler.sendMessageDelayed(message, LOCATION_REPORT_INTERVAL);
        if (msg.obj != null) {
            reportLocationIfNeeded((Activity) msg.obj);
        }
    }

    /**
     * @Title: reportLocationIfNeeded
     * @Description: 是否需要向服务器上报定位
     */
    private void reportLocationIfNeeded(Activity activity) {
        // A 300000 ms window with ticks 60000 ms apart is hit by five or six ticks. Each of those
        // ticks starts a report, and both windows pass true as the flag.
        if (running.get()) {
            long currentTime = ServerClock.getInstance().getServerTime();
            if (startWorkTime > 0 && SmartAttendConditions.isStartWithin(currentTime, startWorkTime)) {
                LocationReporter.reportLocation(locationHelper, activity, true);
                AppLog.logDebug(TAG, "send StartWork Location report =" + TimeFormatUtils.formatTime(currentTime));
            }
            if (endWorkTime > 0 && SmartAttendConditions.isEndWithin(currentTime, endWorkTime)) {
                LocationReporter.reportLocation(locationHelper, activity, true);
                AppLog.logDebug(TAG, "send EndWork Location report =" + TimeFormatUtils.formatTime(currentTime));
            }
        }
    }


    /**
     * With one point, only the start time is set. With two or more, the first and last points give
     * the start and end. A null or empty list leaves the previous values in place.
     */
    public void loadAttendTimes(DailyAttendPersistenceModel persistenceModel) {
        List<PointBean> pointList = persistenceModel.getPointList();
        if (!CollectionUtils2.isEmpty(pointList)) {
            switch (pointList.size()) {
                case 1:
                    PointBean bean = pointList.get(0);
                    startWorkTime = CheckinFormatter.parseTime(bean.getMiddleTime());
                    endWorkTime = -1;
                    break;
                default:
                    String start = pointList.get(0).getMiddleTime();
                    String end = pointList.get(pointList.size() - 1).getMiddleTime();
                    startWorkTime = CheckinFormatter.parseTime(start);
                    endWorkTime = CheckinFormatter.parseTime(end);
                    break;
            }
        }
        if (startWorkTime > 0) {
            AppLog.logDebug(TAG, "fetch startTime =" + TimeFormatUtils.formatTime(startWorkTime));
        }
        if (endWorkTime > 0) {
            AppLog.logDebug(TAG, "fetch endWorkTime =" + TimeFormatUtils.formatTime(endWorkTime));
        }
    }
}
