/*
 * Fans meeting events out to the registered MeetingEventAdapter instances, either to all of them
 * or only to those whose meeting id equals the event's. The MeetingEngine callbacks carry no
 * meeting id and go to every adapter. Command strings with a JSON payload enter through
 * dispatchCommand, are parsed with Gson into a MeetingCmdBean and routed to the meeting-scoped
 * handlers. The listener set and the per-user timestamp map are the shared state. The join, quit
 * and conMikeStatus commands check the timestamp map to drop stale commands, and each dispatch
 * loops over a copy of the set.
 */
package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvonex.logsdk.AppLog;
import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.StreamStats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MeetingEventDispatcher implements MeetingEngine {

    private final static String TAG = "c";
    /**
     * Insertion-ordered and free of duplicates: adding the same adapter twice keeps one entry, and
     * adapters are called in the order they were first added.
     */
    private Set<MeetingEventAdapter> listeners;
    /**
     * Holds the latest accepted command timestamp for each user id and is shared by the join, quit
     * and conMikeStatus commands; this class only adds or overwrites entries.
     */
    private Map<String, Long> lastTimestamps;

    public MeetingEventDispatcher() {
        listeners = new LinkedHashSet<>();
        lastTimestamps = new HashMap<>();
    }

    /**
     * The callback applied to each adapter chosen by the two loops below.
     */
    private interface ListenerAction {
        void dispatch(MeetingEventAdapter adapter);
    }

    /**
     * Loops over a copy, so an adapter that calls addListener or removeListener inside its
     * callback changes only the next dispatch, not this one, and no
     * ConcurrentModificationException is thrown.
     */
    private void forEachListener(ListenerAction action) {
        //避免迭代时发生修改崩溃
        final Set<MeetingEventAdapter> temp = new LinkedHashSet<>(listeners);
        Iterator<MeetingEventAdapter> iterator = temp.iterator();
        while (iterator.hasNext()) {
            action.dispatch(iterator.next());
        }
    }

    /**
     * Uses the same copy-then-loop pattern but calls only adapters whose getMeetingId equals
     * meetingId. TextUtils.equals treats two nulls as equal, and an event for a meeting that no
     * adapter registered for reaches nobody.
     */
    private void forEachMeetingListener(String meetingId, ListenerAction action) {
        //避免迭代时发生修改崩溃
        final Set<MeetingEventAdapter> temp = new LinkedHashSet<>(listeners);
        for (MeetingEventAdapter adapter : temp) {
            if (TextUtils.equals(meetingId, adapter.getMeetingId())) {
                action.dispatch(adapter);
            }
        }
    }

    /**
     * Reports a command as stale when this user already has a strictly newer timestamp; otherwise
     * it records the new one. Example: with 100 stored, an incoming 90 returns true and keeps 100,
     * while an incoming 100 or 120 returns false and stores that value. The map is keyed by user
     * id only, so a quit older than that user's last accepted join is also dropped.
     */
    private boolean isDuplicate(String userId, long timestamp) {
        Long lastTimestamp = lastTimestamps.get(userId);
        if (lastTimestamp != null && lastTimestamp > timestamp) {
            return true;
        } else {
            lastTimestamps.put(userId, timestamp);
            return false;
        }
    }


    /**
     * Meeting-scoped: reaches only adapters registered for this meeting id.
     */
    public void onDestroy(final String meetingId) {
        AppLog.logDebug(TAG, "onDestroy: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onDestroy(meetingId);
            }
        });
    }

    /**
     * Engine callbacks like this one carry no meeting id, so they go to every adapter without
     * filtering.
     */
    @Override
    public void onLoginRoom(final boolean success, final String msg) {
        AppLog.logDebug(TAG, "onLoginRoom: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onLoginRoom(success, msg);
            }
        });
    }

    @Override
    public void onCreateRoom(final boolean success, final String msg) {
        AppLog.logDebug(TAG, "onCreateRoom: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onCreateRoom(success, msg);
            }
        });
    }

    @Override
    public void onJoinRoom(final boolean success, final String msg) {
        AppLog.logDebug(TAG, "onJoinRoom: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onJoinRoom(success, msg);
            }
        });
    }

    @Override
    public void onLeaveRoom(final boolean success, final String msg) {
        AppLog.logDebug(TAG, "onLeaveRoom: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onLeaveRoom(success, msg);
            }
        });
    }

    @Override
    public void onCloseRoom(final boolean success, final String msg) {
        AppLog.logDebug(TAG, "onCloseRoom: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onCloseRoom(success, msg);
            }
        });
    }

    @Override
    public void onEngineError(final int code, final String msg) {
        AppLog.logDebug(TAG, "onEngineError: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onEngineError(code, msg);
            }
        });
    }

    @Override
    public void onEngineWarning(final int code, final String msg) {
        AppLog.logDebug(TAG, "onEngineWarning: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onEngineWarning(code, msg);
            }
        });
    }

    public void addListener(MeetingEventAdapter adapter) {
        listeners.add(adapter);
    }

    /**
     * Every adapter receives the same stats reference.
     */
    @Override
    public void onVideoStats(final StreamStats stats) {
        AppLog.logDebug(TAG, "onVideoStats: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onVideoStats(stats);
            }
        });
    }

    /**
     * Called from the conMikeStatus command once the stale-timestamp check has passed.
     */
    public void onConMikeChanged(final String meetingId, final String userId, final String uid, final int conMikeStatus, final int cameraStatus, final int mikeStatus) {
        AppLog.logDebug(TAG, "onUserConMikeChanged: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onConMikeChanged(meetingId, userId, uid, conMikeStatus, cameraStatus, mikeStatus);
            }
        });
    }

    public void onMuteByHost(final String meetingId, final String hostId, final boolean mikeMuted, final boolean cameraMuted, final boolean all) {
        AppLog.logDebug(TAG, "onMuteByHost: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onMuteByHost(meetingId, hostId, mikeMuted, cameraMuted, all);
            }
        });
    }

    /**
     * An empty array is dropped before any adapter sees it; otherwise the same array reference is
     * handed to all adapters.
     */
    @Override
    public void onAudioVolumeChanged(final AudioVolumeInfo[] audioVolumeInfos) {
        AppLog.logDebug(TAG, "onAudioVolumeChanged: ");
        if (audioVolumeInfos.length == 0) {
            return;
        }
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onAudioVolumeChanged(audioVolumeInfos);
            }
        });
    }

    @Override
    public void onRemoteVideoChanged(final String uid, final int state) {
        AppLog.logDebug(TAG, "onRemoteVideoChanged: " + uid + "|" + state);
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onRemoteVideoChanged(uid, state);
            }
        });
    }

    /**
     * From dispatchCommand this runs only when a join or quit command carries a total above zero.
     */
    public void onOnlineChanged(final String meetingId, final int total) {
        AppLog.logDebug(TAG, "onOnlineChanged: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onOnlineChanged(meetingId, total);
            }
        });
    }

    public void onUserJoined(final String meetingId, final String userId, final String uid) {
        AppLog.logDebug(TAG, "onUserJoined: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onUserJoined(meetingId, userId, uid);
            }
        });
    }

    public void onUserLeft(final String meetingId, final String userId, final String uid) {
        AppLog.logDebug(TAG, "onUserLeaved: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onUserLeft(meetingId, userId, uid);
            }
        });
    }

    public void onKick(final String meetingId, final String hostId, final String targetId) {
        AppLog.logDebug(TAG, "onKick: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onKick(meetingId, hostId, targetId);
            }
        });
    }

    public void onShareFileDeleted(final String meetingId, final String userId, final String fileBizId) {
        AppLog.logDebug(TAG, "onShareFileDeleted");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onShareFileDeleted(meetingId, userId, fileBizId);
            }
        });
    }

    public void onShareScreen(final String meetingId, final String userId, final String uid) {
        AppLog.logDebug(TAG, "onShareScreen: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onShareScreen(meetingId, userId, uid);
            }
        });
    }

    /**
     * Removing an adapter that is not registered has no effect.
     */
    public void removeListener(MeetingEventAdapter adapter) {
        listeners.remove(adapter);
    }

    public void onConvertFile(final String meetingId, final String fileBizId, final boolean success, final String msg) {
        AppLog.logDebug(TAG, "onConvertFile: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onConvertFile(meetingId, fileBizId, success, msg);
            }
        });
    }

    /**
     * Parses the JSON payload with Gson into a MeetingCmdBean, then routes on the command name to
     * the matching meeting-scoped handler. command must not be null, because a switch on a null
     * String throws NullPointerException. An unrecognised command is parsed and then ignored. Only
     * join, quit and conMikeStatus go through isDuplicate, so every other command is delivered
     * again if it is repeated.
     */
    public void dispatchCommand(String command, JSONObject object) {
        final Gson gson = new GsonBuilder().create();
        final MeetingCmdBean meetingCmdBean = gson.fromJson(object.toString(), MeetingCmdBean.class);
        final String meetingId = meetingCmdBean.getMeetingId();
        final String userId = meetingCmdBean.getUserId();
        final String uid = meetingCmdBean.getUid();
        // timestamp is read for every command but used only by the duplicate check.
        final long timestamp = meetingCmdBean.getTimestamp();

        switch (command) {
            case "destroy":
                onDestroy(meetingId);
                break;
            // A stale join returns before either event fires. A total of 0 or less is treated as
            // absent, so the online count is updated only when it is positive; for example, total
            // 5 sends onUserJoined and then onOnlineChanged(meetingId, 5).
            case "join":
                if (isDuplicate(userId, timestamp)) {
                    return;
                }
                onUserJoined(meetingId, userId, uid);
                if (meetingCmdBean.getTotal() > 0) {
                    onOnlineChanged(meetingId, meetingCmdBean.getTotal());
                }
                break;
            // Has the same shape as join but calls onUserLeft. The stale check reads the same
            // per-user map, so the join and quit timestamps of one user are compared with each
            // other.
            case "quit":
                if (isDuplicate(userId, timestamp)) {
                    return;
                }
                onUserLeft(meetingId, userId, uid);
                if (meetingCmdBean.getTotal() > 0) {
                    onOnlineChanged(meetingId, meetingCmdBean.getTotal());
                }
                break;
            // The stale check also stores this timestamp, so a later join or quit for the same
            // user with an older timestamp is dropped.
            case "conMikeStatus":
                if (isDuplicate(userId, timestamp)) {
                    return;
                }
                onConMikeChanged(meetingId, userId, uid, meetingCmdBean.getConMikeStatus(), meetingCmdBean.getCameraStatus(), meetingCmdBean.getMikeStatus());
                break;
            // beKick passes only the host id on to onKickedByHost, while kick passes both the host
            // and target ids to onKick.
            case "beKick":
                onKickedByHost(meetingId, meetingCmdBean.getHostId());
                break;
            case "kick":
                onKick(meetingId, meetingCmdBean.getHostId(), meetingCmdBean.getTargetId());
                break;
            // Action code 2 sets the mike flag and code 1 the camera flag, and both can be set at
            // once; getActions must return non-null here.
            case "mute":
                final boolean mike = meetingCmdBean.getActions().contains(2);
                final boolean camera = meetingCmdBean.getActions().contains(1);
                onMuteByHost(meetingId, meetingCmdBean.getHostId(), mike, camera, meetingCmdBean.isAll());
                break;
            // The payload's hostId is passed as the old host and newHostId as the new one, with
            // reason unchanged.
            case "giveHost":
                //担任主持人
                onHostChanged(meetingId, meetingCmdBean.getHostId(), meetingCmdBean.getNewHostId(), meetingCmdBean.getReason());
                break;
            case "convertFile":
                onConvertFile(meetingId, meetingCmdBean.getFileBizId(), meetingCmdBean.isSuccess(), meetingCmdBean.getMsg());
                break;
            // shareFile and flipPage forward the same four fields, with the page index taken from
            // the payload.
            case "shareFile":
                //分享文件
                onShareFile(meetingId, meetingCmdBean.getUserId(), meetingCmdBean.getFileBizId(), meetingCmdBean.getIndex());
                break;
            case "flipPage":
                onFlipPage(meetingId, meetingCmdBean.getUserId(), meetingCmdBean.getFileBizId(), meetingCmdBean.getIndex());
                break;
            // Forwards both the acting user id and the sharing user's id from the payload.
            case "quitShareFile":
                onShareFileQuit(meetingId, meetingCmdBean.getUserId(), meetingCmdBean.getFileBizId(), meetingCmdBean.getShareFileUserId());
                break;
            case "deleteShareFile":
                onShareFileDeleted(meetingId, meetingCmdBean.getUserId(), meetingCmdBean.getFileBizId());
                break;
            case "shareScreen":
                //分享屏幕
                onShareScreen(meetingId, meetingCmdBean.getUserId(), meetingCmdBean.getUid());
                break;
            // Forwards shareScreenUid and shareScreenUserId from the payload rather than the
            // top-level uid that shareScreen uses.
            case "quitShareScreen":
                onShareScreenQuit(meetingId, meetingCmdBean.getUserId(), meetingCmdBean.getShareScreenUid(), meetingCmdBean.getShareScreenUserId());
                break;
        }
    }

    /**
     * Network quality values go to every adapter without a meeting filter.
     */
    @Override
    public void onLocalNetworkQuality(final int uplink, final int downlink) {
        AppLog.logDebug(TAG, "onLocalNetworkQuality: ");
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onLocalNetworkQuality(uplink, downlink);
            }
        });
    }

    /**
     * In this class it is reached from the beKick command.
     */
    public void onKickedByHost(final String meetingId, final String hostId) {
        AppLog.logDebug(TAG, "onKickedByHost: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onKickedByHost(meetingId, hostId);
            }
        });
    }

    /**
     * In this class it is reached from the giveHost command.
     */
    public void onHostChanged(final String meetingId, final String oldHostId, final String newHostId, final int reason) {
        AppLog.logDebug(TAG, "onHostChanged: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onHostChanged(meetingId, oldHostId, newHostId, reason);
            }
        });
    }

    public void onShareFile(final String meetingId, final String userId, final String fileBizId, final int index) {
        AppLog.logDebug(TAG, "onShareFile: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onShareFile(meetingId, userId, fileBizId, index);
            }
        });
    }

    public void onFlipPage(final String meetingId, final String userId, final String fileBizId, final int index) {
        AppLog.logDebug(TAG, "onFlipPage: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onFlipPage(meetingId, userId, fileBizId, index);
            }
        });
    }

    public void onShareFileQuit(final String meetingId, final String userId, final String fileBizId, final String shareFileUserId) {
        AppLog.logDebug(TAG, "onShareFileQuit: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onShareFileQuit(meetingId, userId, fileBizId, shareFileUserId);
            }
        });
    }

    /**
     * The route value is logged and then forwarded to every adapter.
     */
    @Override
    public void onAudioRouteChanged(final int route) {
        AppLog.logDebug(TAG, "onAudioRouteChanged: " + route);
        forEachListener(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onAudioRouteChanged(route);
            }
        });
    }

    /**
     * Reached from the quitShareScreen command and scoped to one meeting like the other share
     * events.
     */
    public void onShareScreenQuit(final String meetingId, final String userId, final String shareScreenUid, final String shareScreenUserId) {
        AppLog.logDebug(TAG, "onShareScreenQuit: ");
        forEachMeetingListener(meetingId, new ListenerAction() {
            @Override
            public void dispatch(MeetingEventAdapter adapter) {
                adapter.onShareScreenQuit(meetingId, userId, shareScreenUid, shareScreenUserId);
            }
        });
    }

}
