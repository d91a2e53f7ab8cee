/*
 * Tracks the meeting room the user is in and a room being joined, and gates actions on them. While
 * currentRoom is set, trying to finish or end a different meeting only shows a busy toast. isIdle
 * requires both no pending room and no current room, and leaving the pending room notifies
 * listeners. The class also holds delayed main-thread tasks keyed by request code, and per-room
 * last fire and send times used to reject older events.
 */
package com.galvonex.meeting.common.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.room.MeetingRoom;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MeetingScheduler {
    public interface Listener {
        void onChanged();
    }

    public static MeetingScheduler getInstance() {
        if (instance == null) {
            instance = new MeetingScheduler();
        }
        return instance;
    }

    private static MeetingScheduler instance;
    private MeetingRoom currentRoom;
    private String pendingRoomId;
    /**
     * Bound to the main looper, so every posted task runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One runnable per request code; posting the same code again replaces the map entry, and
     * cancelTask then removes only the newer runnable.
     */
    private Map<Integer, Runnable> runnables = new HashMap<>();
    private List<Listener> listeners = new LinkedList<>();
    private Map<String, Long> lastFireTimes = new HashMap<>();
    private Map<String, Long> lastSendTimes = new HashMap<>();

    private void notifyListeners() {
        // Iterates over a copy, so a listener can add or remove listeners inside onChanged without
        // a ConcurrentModificationException.
        for (Listener listener : new LinkedList<>(listeners)) {
            listener.onChanged();
        }
    }

    public void postTask(int request, Runnable runnable, long delay) {
        runnables.put(request, runnable);
        handler.postDelayed(runnable, delay);
    }

    public void tryFinish(FragmentActivity ctx, MeetingRoom.FinishCallback callback) {
        // With no room open the caller may finish at once; otherwise the callback is not called
        // and only a busy toast appears.
        if (currentRoom == null) {
            callback.onFinish();
            return;
        }
        ToastUtils.showToast(ctx, R.string.meeting_common_toast_ing);
    }

    public void tryEnd(FragmentActivity ctx, String participantId, String roomId,
                       MeetingRoom.FinishCallback callback) {
        if (currentRoom == null) {
            callback.onFinish();
            return;
        }

        // Ending the room that is already open takes the user back to it instead of calling the
        // callback; any other room only gets the busy toast.
        if (TextUtils.equals(currentRoom.getRoomId(), roomId)) {
            currentRoom.backToMeeting(ctx);
        } else {
            ToastUtils.showToast(ctx, R.string.meeting_common_toast_ing);
        }
    }

    public void addListener(Listener listener) {
        // Adding a listener that is already registered does nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setCurrentRoom(MeetingRoom currentRoom) {
        this.currentRoom = currentRoom;
    }

    public void clearRoom() {
        this.currentRoom = null;
    }

    public boolean isIdle() {
        return TextUtils.isEmpty(pendingRoomId) && currentRoom == null;
    }

    public void resetPendingRoom() {
        pendingRoomId = null;
    }

    public void cancelAll() {
        // Unschedules every tracked runnable but leaves the map entries in place.
        for (Runnable runnable : runnables.values()) {
            handler.removeCallbacks(runnable);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        // Finishes the open room with a callback that does nothing; currentRoom itself is not
        // cleared here.
        if (currentRoom != null) {
            currentRoom.finish(new MeetingRoom.FinishCallback() {
                @Override
                public void onFinish() {
                }
            });
        }

    }

    public void cancelTask(int request) {
        Runnable runnable = runnables.remove(request);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    // A time not newer than the recorded one is accepted only when it is not positive
    public boolean allowLastFire(String roomId, long time) {
        // For example, with 100 recorded for the room, 100 or 50 returns false and keeps 100, 0
        // returns true without recording, and 150 returns true and records 150; the first time
        // seen for a room is always accepted and recorded.
        if (lastFireTimes.containsKey(roomId) && time <= lastFireTimes.get(roomId)) {
            return time <= 0;
        }
        lastFireTimes.put(roomId, time);
        return true;
    }

    // A time not newer than the recorded one is accepted only when it is not positive
    public boolean allowLastSend(String roomId, long time) {
        // Follows the same rule as allowLastFire but keeps its own map, so a room's fire and send
        // times never affect each other.
        if (lastSendTimes.containsKey(roomId) && time <= lastSendTimes.get(roomId)) {
            return time <= 0;
        }
        lastSendTimes.put(roomId, time);
        return true;
    }

    public boolean isInRoom(String roomId) {
        return null != currentRoom && TextUtils.equals(roomId, currentRoom.getRoomId());
    }

    public void setPendingRoomId(String pendingRoomId) {
        this.pendingRoomId = pendingRoomId;
    }

    public void onRoomLeft(String roomId) {
        // Listeners are told only when the room left is the pending one, but the pending id is
        // cleared in every case.
        if (TextUtils.equals(pendingRoomId, roomId)) {
            notifyListeners();
        }
        pendingRoomId = null;
    }

}
