/*
 * Collects the latest video stream stats for the users whose video is on screen and, while
 * enabled, hands the whole map to a callback every two seconds on the main thread. The constructor
 * tracks the local uid and registers an inner listener with the meeting controller. The listener
 * adds or drops uids as users go on or off the mike or start or stop sharing a screen, and stores
 * stats only for tracked uids. enable() toggles collection and rebuilds the tracked set when
 * switching on. release() stops the timer and unregisters the listener.
 */
package com.zennoria.meeting.app.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvonex.logsdk.AppLog;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.sdk.basis.StreamStats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoStatsCollector {
    private static final String TAG = "i";
    private StatsCallback callback;

    /**
     * 主线程，延时任务
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 当前正在显示的视频的 uid 集合（包括本机的）
     */
    private Set<String> activeUids = new HashSet<>();
    /**
     * activeUids 中用户的视频 stats，定时回调给外部
     */
    private Map<String, StreamStats> statsByUid = new HashMap<>();
    private boolean enable;
    /**
     * Each tick hands the callback the live statsByUid map, not a copy, then reposts itself 2000
     * ms later, so once posted it keeps running until the handler's callbacks are removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onStats(statsByUid);
            }

            handler.postDelayed(runnable, 2000);
        }
    };
    private VideoControlListener controlListener;

    public VideoStatsCollector(String tag) {
        controlListener = new VideoControlListener(tag);
        // The local uid is tracked from construction, so the local user's own stats pass the
        // filter before any room user list arrives.
        activeUids.add(MeetingController.getInstance().getProvider().getLocalUid());
        MeetingController.getInstance().addListener(controlListener);
    }

    /**
     * 开启或者关闭
     */
    private void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            // refreshActiveUids clears the set first, so the screen-share uid has to be added
            // after it or it would be dropped.
            refreshActiveUids(MeetingRoomState.getInstance().getLinkedUsers());
            if (!TextUtils.isEmpty(MeetingRoomState.getInstance().getShareScreenUid())) {
                activeUids.add(MeetingRoomState.getInstance().getShareScreenUid());
            }
            // Clearing pending callbacks before posting keeps a single tick chain; post() runs the
            // first tick on the next main-loop pass rather than after two seconds.
            handler.removeCallbacksAndMessages(null);
            handler.post(runnable);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallback(StatsCallback callback) {
        this.callback = callback;
    }

    /**
     * 状态取反，开启或者关闭
     *
     * @return 当前状态
     */
    public boolean enable() {
        // Example: a new collector starts disabled, so the first call enables it and returns true,
        // and the second disables it and returns false.
        boolean next = !enable;
        setEnable(next);
        return next;
    }

    /**
     * Rebuilds the set as the local uid plus each given user's uid; a uid listed twice is kept
     * once.
     */
    public void refreshActiveUids(List<MeetingUserStatusModel> users) {
        activeUids.clear();
        // 加入我自己
        activeUids.add(MeetingController.getInstance().getProvider().getLocalUid());

        for (MeetingUserStatusModel user : users) {
            activeUids.add(user.getUid());
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Removes every pending tick and detaches the listener; the constructor is the only place
        // it is attached.
        handler.removeCallbacksAndMessages(null);
        MeetingController.getInstance().removeListener(controlListener);

    }

    public interface StatsCallback {
        void onStats(Map<String, StreamStats> statsByUid);
    }

    /**
     * 1. 获取视频 stats
     * 2. 监听用户状态变化
     * 3. 监听是否有人分享屏幕
     */
    private class VideoControlListener extends MeetingEventAdapter {

        private VideoControlListener(String tag) {
            super(tag);
        }

        @Override
        public void onVideoStats(StreamStats videoStats) {
            super.onVideoStats(videoStats);
            // Stats are stored only while enabled and only for tracked uids; a newer report for a
            // uid replaces the older one.
            if (enable && activeUids.contains(videoStats.getUid())) {
                statsByUid.put(videoStats.getUid(), videoStats);
                AppLog.logDebug(TAG, "onVideoStats: ");
            }
        }


        @Override
        public void onConMikeChanged(String meetingId, String userid, String uid, int mikeType, int cameraStatus, int confMike) {
            super.onConMikeChanged(meetingId, userid, uid, mikeType, cameraStatus, confMike);
            // Mike types that fail the validity check change nothing; leaving the mike also drops
            // the uid's stored stats so later ticks stop reporting them, even while disabled.
            if (MeetingUserStatusModel.isValidConMikeStatus(mikeType)) {
                if (MeetingUserStatusModel.isConMike(mikeType)) {
                    activeUids.add(uid);
                } else {
                    activeUids.remove(uid);
                    statsByUid.remove(uid);
                }
            }
        }

        @Override
        public void onShareScreen(String uid, String userName, String source) {
            super.onShareScreen(uid, userName, source);
            // The share's source id, not the sharer's uid, is tracked, so the shared screen's
            // stats pass the filter in onVideoStats.
            activeUids.add(source);
        }

        @Override
        public void onShareScreenQuit(String id, String userId, String uid, String downloadUrl) {
            super.onShareScreenQuit(id, userId, uid, downloadUrl);
            // the screen's uid, as onShareScreen tracked it
            activeUids.remove(uid);
            statsByUid.remove(uid);
        }
    }
}
