/*
 * A lazily created singleton that wraps one share-play client and its listener, and tracks
 * sessions per meeting channel. playInfos maps a channel id to a code and password stored by
 * putPlayInfo and read by joinPlay, while currentInfo holds the session most recently reported by
 * the listener. The listener updates connected and currentInfo and forwards events to the single
 * PlayCallback. joinPlay and resetPlay start 6-second watchdogs (a Timer and a background sleep
 * task). A state report from the listener disarms both, and if no report arrives, the task clears
 * the channel's session. The static enabled flag gates nearly every operation and is refreshed on
 * each getInstance call.
 */
package com.galvonex.meeting.audio.wps;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import cn.wps.moffice.shareplay.exception.ShareplayException;

import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.emp.data.prefs.AppPrefs;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.audio.AudioResources;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WpsSessionManager {
    private static final String TAG = "a";
    /**
     * When false, most instance methods return at once without touching the client.
     */
    public static boolean enabled = true;
    /** Whether members are asked to join when someone starts a play. */
    public static boolean promptOnShare = true;
    /**
     * At most one listener, replaced by setCallback; every call site checks it for null.
     */
    private PlayCallback callback;
    private Context mContext;
    /**
     * Built by initShareplay and reset to null after dispose or after an unexpected exception in
     * joinPlay or startPlay, so the next use builds a new one.
     */
    private cn.wps.moffice.shareplay.a_2 shareplay;
    private String shareId;
    /**
     * Set by the listener's o and cleared on connection code 1, on handled states 2 and 4, by
     * finishPlay and by the watchdog timeout.
     */
    private WpsSession currentInfo;
    private ArrayMap<String, WpsSession> playInfos;
    /**
     * A value of -1 means no watchdog task is pending, and resetPlay only starts a new one in that
     * case.
     */
    private int pendingTaskId = -1;
    /**
     * Cleared just before resetPlay calls the client and set by the listener's y; the watchdog
     * reads it after 6 seconds.
     */
    private boolean stateReceived = false;
    private AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Makes a nested resetPlay call return at once while one is in progress.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Armed by joinPlay to call resetPlay after 6000 ms, and cancelled and nulled when a state
     * arrives or the play is finished.
     */
    private Timer mTimer;
    private static volatile WpsSessionManager instance;

    private WpsSessionManager() {
        mContext = CollectionUtils2.getContext();
        playInfos = new ArrayMap<>();
        initShareplay();
    }

    public static synchronized WpsSessionManager getInstance() {
        if (instance == null) {
            synchronized (WpsSessionManager.class) {
                instance = new WpsSessionManager();
            }
        }

        // Runs after construction, so the first constructor call still sees the previous value of
        // enabled, which is true at start. The preference value "1" turns the feature on.
        enabled = AppPrefs.getInstance().getWpsShareplayFlag().equals("1");

        return instance;
    }

    /**
     * A non-static inner class, so every session object holds a reference to the manager.
     */
    public class WpsSession {
        public String code;
        public String password;
    }

    /**
     * Called from listener callbacks and from error paths; this class ignores the boolean results.
     */
    public interface PlayCallback {
        boolean onPlayInfo(String cid, String code, String password);

        /**
         * 放映结束
         */
        boolean onPlayEnded(String cid, WpsSession currentWps);

        void onStartError(Exception e);

        void onJoinError(Exception e);
    }

    /**
     * Builds the client only once and returns false only when disabled. No caller checks the
     * result, so when disabled the client stays null.
     */
    private boolean initShareplay() {
        if (!enabled) return false;
        if (shareplay == null) {
            cn.wps.moffice.shareplay.a_2.a_3 listener = new cn.wps.moffice.shareplay.a_2.a_3() {
                @Override
                public void o(String code, String password) {
                    AppLog.logDebug(TAG, "onReceive: " + code);
                    // A null code is ignored. Otherwise the session is stored and marked connected
                    // before it is reported with the current channel id.
                    if (code != null) {
                        connected.set(true);
                        currentInfo = new WpsSession();
                        currentInfo.code = code;
                        currentInfo.password = password;
                        if (callback != null) {
                            callback.onPlayInfo(AgoraManager.getInstance().getChannelId(), code, password);
                        }
                    }
                }

                @Override
                public void x(int connCode) {
                    AppLog.logDebug(TAG, "onReceiveConnCode: " + connCode);
                    // Code 1 drops both the connection and the session, code 0 marks the
                    // connection up, and any other value is only logged.
                    if (connCode == 1) {
                        connected.set(false);
                        currentInfo = null;
                    } else if (connCode == 0) {
                        connected.set(true);
                    }
                }

                @Override
                public void y(int state) {
                    AppLog.logDebug(TAG, "onReceiveState: " + state);
                    // Any state counts as an answer: the flag is set and both watchdogs are
                    // disarmed before the switch, even for states that return early.
                    stateReceived = true;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    AsyncExecutor.getInstance().getTaskManager().cancel(pendingTaskId, true);
                    pendingTaskId = -1;
                    switch (state) {
                        // States 2 and 4 both report the end only while connected and then
                        // disconnect, but only state 2 also removes the channel's stored play
                        // info.
                        case 2:
                            if (connected.get()) {
                                if (callback != null) {
                                    // Passes the session that is still held; it is cleared after
                                    // the switch.
                                    callback.onPlayEnded(AgoraManager.getInstance().getChannelId(), currentInfo);
                                }
                                connected.set(false);
                                removePlayInfo(AgoraManager.getInstance().getChannelId());
                            }
                            break;
                        case 4:
                            if (connected.get()) {
                                if (callback != null) {
                                    callback.onPlayEnded(AgoraManager.getInstance().getChannelId(), currentInfo);
                                }
                                connected.set(false);
                            }
                            break;
                        default:
                            // other states leave the current session untouched
                            return;
                    }
                    // Reached only for states 2 and 4, because the default branch returns.
                    currentInfo = null;
                }
            };
            shareplay = new cn.wps.moffice.shareplay.impl.b(mContext, listener);
        }
        return true;
    }

    /**
     * Returns true when the meeting's required permission is granted. Otherwise it shows a
     * non-blocking cancel or open-settings dialog and returns false, so callers must stop on
     * false. With finishOnClick set, both buttons also finish the activity.
     */
    public static boolean checkPermission(final Activity activity, final boolean finishOnClick) {
        if (!CollectionUtils2.hasPermission(activity, AudioProviderRegistry.getInstance().getMeetingActions().getRequiredPermission())) {
            DialogUtils.createTwoButtonDialog(activity, CollectionUtils2.getString(AudioProviderRegistry.getInstance().getThemeResources().getPermissionTitleRes()),
                    CollectionUtils2.formatString(AudioProviderRegistry.getInstance().getThemeResources().getPermissionMessageRes(), AudioProviderRegistry.getInstance().getMeetingActions().getPermissionName()),
                    CollectionUtils2.getString(AudioResources.VoiceMeetingStrings.btn_dialog_cancel),
                    new MyDialogBase.DialogButtonListener() {
                        @Override
                        public void onClick(View view) {
                            if (finishOnClick) {
                                activity.finish();
                            }
                        }
                    },
                    CollectionUtils2.getString(AudioResources.VoiceMeetingStrings.btn_dialog_ok),
                    new MyDialogBase.DialogButtonListener() {
                        @Override
                        public void onClick(View view) {
                            AudioProviderRegistry.getInstance().getMeetingActions().openPermissionSettings(activity);
                            if (finishOnClick) {
                                activity.finish();
                            }
                        }
                    }
            );
            return false;
        }
        return true;
    }

    /**
     * 结束当前的放映
     */
    private void finishPlay(String cid) {
        // Errors from the client call are swallowed, and the local state is cleared whether or not
        // the call worked.
        if (!enabled) return;
        AppLog.logDebug("WPSShare", "finishShareplay");
        if (shareplay != null) {
            try {
                shareplay.bw();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connected.set(false);
        currentInfo = null;
        removePlayInfo(cid);
        AsyncExecutor.getInstance().getTaskManager().cancel(pendingTaskId, true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Compares the text after the last dot, ignoring case, with nine extensions. For example,
     * "Deck.v2.PPTX" gives "PPTX", which is true; "report" has no dot and is false; "slides."
     * gives "", which is false.
     */
    public static boolean isPptFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) return false;
        if (fileName.contains(".")) {
            fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
        } else {
            return false;
        }


        return ("pptx".equalsIgnoreCase(fileName))
                || ("ppt".equalsIgnoreCase(fileName))
                || ("pot".equalsIgnoreCase(fileName))
                || ("potx".equalsIgnoreCase(fileName))
                || ("pps".equalsIgnoreCase(fileName))
                || ("ppsx".equalsIgnoreCase(fileName))
                || ("dpt".equalsIgnoreCase(fileName))
                || ("pptm".equalsIgnoreCase(fileName))
                || ("potm".equalsIgnoreCase(fileName));
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    /**
     * 加入WPS放映
     */
    public void joinPlay() {
        if (!enabled) return;
        // Only a session stored with putPlayInfo for the current channel can be joined; without
        // one nothing happens.
        WpsSession currentInfo = getPlayInfo(AgoraManager.getInstance().getChannelId());
        if (currentInfo == null) {
            return;
        }
        String code = currentInfo.code;
        String password = currentInfo.password;
        AppLog.logDebug("WPSShare", "joinPlay code=" + code);
        try {
            if (shareplay == null) {
                initShareplay();
            }

            if (mTimer == null) {
                mTimer = new Timer();
            }

            // The timer is armed before the join call, so unless a state report cancels it, it
            // fires resetPlay on the Timer thread even after a failed join.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    resetPlay();
                }
            }, 6000);

            shareplay.n(code, password);
        } catch (ShareplayException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onJoinError(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onJoinError(e);
            }
            shareplay = null;
        }
    }

    /**
     * 停止放映
     */
    public boolean leavePlay() {
        if (!enabled) return false;
        // Acts only while connected and reports whether it did anything; errors from the client
        // call are swallowed before the reset.
        if (connected.get()) {
            if (shareplay != null) {
                try {
                    shareplay.bx();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            resetPlay();
            return true;
        }
        return false;
    }

    public void resetPlay() {
        if (!enabled) return;
        // The check and the set are separate steps on the atomic flag.
        if (busy.get()) return;
        busy.set(true);
        if (shareplay == null) {
            initShareplay();
        }
        try {
            stateReceived = false;
            shareplay.by();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A watchdog that is already pending is reused rather than replaced.
        if (pendingTaskId == -1) {
            pendingTaskId = AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {

                @Override
                public void run(Object o) throws AbsException {
                    SystemClock.sleep(6000);
                }

                @Override
                public void onSuccess(Object o) {
                    pendingTaskId = -1;
                    // If y ran during the 6-second sleep, the state it set is kept; otherwise the
                    // connection, session and channel play info are cleared.
                    if (!stateReceived) {
                        connected.set(false);
                        currentInfo = null;
                        removePlayInfo(AgoraManager.getInstance().getChannelId());
                    }
                }

                @Override
                public void onFailure(Object o, AbsException e) {
                    // Clearing the id lets a later resetPlay start a new watchdog.
                    pendingTaskId = -1;
                }
            });
        }
        busy.set(false);
    }

    public WpsSession getCurrentInfo() {
        return currentInfo;
    }


    public synchronized String getShareId() {
        return shareId;
    }

    /**
     * Replaces any earlier session stored for the same channel id.
     */
    public void putPlayInfo(String cid, String code, String password) {
        WpsSession info = new WpsSession();
        info.code = code;
        info.password = password;
        playInfos.put(cid, info);
    }

    /**
     * 开始WPS放映
     */
    public void startPlay(String file) {
        // Errors are handled as in joinPlay but are reported through onStartError, and no watchdog
        // is armed.
        if (!enabled) return;
        AppLog.logDebug("WPSShare", "starPlay file=" + file);
        try {
            if (shareplay == null) {
                initShareplay();
            }
            shareplay.m(file, null);
        } catch (ShareplayException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onStartError(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onStartError(e);
            }
            shareplay = null;
        }
    }

    /**
     * 结束WPS放映流程
     */
    public void disposeShare(String cid) {
        if (!enabled) return;
        AppLog.logDebug("WPSShare", "finishWpsShare");
        // finishPlay runs first, then the client is disposed and dropped, so the next use builds a
        // new one.
        finishPlay(cid);
        if (shareplay != null) {
            try {
                shareplay.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            shareplay = null;
        }
    }

    public void removePlayInfo(String cid) {
        // A null channel id is ignored.
        if (cid != null) {
            playInfos.remove(cid);
        }
    }

    public WpsSession getPlayInfo(String cid) {
        if (cid == null) return null;
        return playInfos.get(cid);
    }

    public synchronized void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
