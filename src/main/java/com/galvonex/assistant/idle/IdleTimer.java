/*
 * Schedules idle events on the main thread and, when one fires, sends an IDLE command click
 * through the controller. Message codes 5 and 6 fire once per resetTimeout call. Code 4 re-arms
 * itself every 15 seconds until it is cancelled. All three go into handleIdle, which uses
 * lastIdleTime to allow at most one send per 15-second window.
 */
package com.galvonex.assistant.idle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.util.NetworkUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.assistant.AssistantController;
import com.galvonex.assistant.business.AsCommand;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.logsdk.AppLog;

public class IdleTimer {
    private static final String TAG = "a";
    private AssistantController host;
    /**
     * Time in milliseconds of the last accepted idle event; -1 means none yet, so the first event
     * always passes the throttle.
     */
    private long lastIdleTime;

    public IdleTimer (AssistantController host) {
        this.host = host;
        lastIdleTime = -1;
    }
    private Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5 :
                    removeMessages(5);
                    handleIdle(5);
                    break;
                case 6 :
                    removeMessages(6);
                    handleIdle(6);
                    break;
                case 4:
                    removeMessages(4);
                    // Re-arming before handling keeps code 4 repeating every 15 seconds until
                    // cancelTimeout(4) or onDestroy removes it.
                    mHandler.sendEmptyMessageDelayed(4, TIME_SERVER_VA);
                    handleIdle(4);
                    break;
            }
        }
    };

    /**
     * 移除无响应计时器
     */
    public void cancelIdleTimers() {
        // Only codes 5 and 6 are removed; a repeating code 4 keeps running.
        mHandler.removeMessages(6);
        mHandler.removeMessages(5);
    }

    /**
     * 取消超时定时器
     *
     * @param tag 定时器标识
     */
    public void cancelTimeout(final int tag) {
        mHandler.removeMessages(tag);
    }

    /**
     * 重置超时定时器
     *
     * @param tag 定时器标识
     */
    public void resetTimeout(final int tag) {
        mHandler.removeMessages(tag);
        mHandler.sendEmptyMessageDelayed(tag, TIME_SERVER_VA);
    }

    private static final int TIME_SERVER_VA = 15000;

    private void handleIdle(int type) {
        long now = System.currentTimeMillis();
        AppLog.d(TAG, "处理无响应IDLE事件，类型:" + type + ",时间:" +
                DateUtils.formatDate(now, "yyyy-MM-dd HH:mm:ss"));
        // Example: events at 0 s and 10 s send once, and a third at 15 s sends again. lastIdleTime
        // advances even when the checks below block the send.
        if (lastIdleTime < 0 || (now - lastIdleTime >= TIME_SERVER_VA)){
            lastIdleTime = now;
            AssistantActivity ctx = host.getActivity();
            if (ctx != null && !ctx.isFinishing() && NetworkUtils.isNetworkAvailable(ctx) && host.isIdleEnabled()){
                ButtonClick click = ButtonClick.getCmdButtonClick(AsCommand.IDLE);
                host.sendButtonClick(click);
                AppLog.d(TAG, "执行IDLE事件");
            }
        }
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
