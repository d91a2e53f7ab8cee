package com.zennoria.meeting.app.ui;

import android.support.v7.widget.RecyclerView;

import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.adapter.VolumeListener;

import java.util.List;
import java.util.Map;

/**
 * Keeps a RecyclerView adapter's rows in step with the participant list. It edits the list it was
 * given in place (clear, add, set, remove) and never replaces it, then sends the narrowest
 * notification the change allows: item inserted or removed, an item change with a payload string,
 * or a full refresh. Removing a user also detaches that user's remote video through the meeting
 * provider, and this happens even when the user is not in the list.
 */
public class UserListController {

    private List<MeetingUserStatusModel> users;

    private RecyclerView.Adapter adapter;

    public UserListController(RecyclerView.Adapter adapter, List<MeetingUserStatusModel> users) {
        this.adapter = adapter;
        this.users = users;
    }

    /**
     * Copies the new users into the held list instead of storing the argument, so the adapter and
     * this controller keep sharing one list object.
     */
    public void setUsers(List<MeetingUserStatusModel> users, boolean notifyAfterReset) {
        this.users.clear();
        this.users.addAll(users);
        if (notifyAfterReset) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only if at least one user was actually removed. An empty argument returns false
     * and changes nothing.
     */
    public boolean removeUsers(List<MeetingUserStatusModel> users, boolean notifyAfterRemove) {
        if (users.isEmpty()) {
            return false;
        }
        if (users.size() == 1) {
            // A single user goes through removeUser, which gives a per-item removal animation
            // instead of a full refresh.
            return removeUser(users.get(0), notifyAfterRemove) >= 0;
        } else {
            for (MeetingUserStatusModel user : users) {
                MeetingController.getInstance().getProvider().setupRemoteVideo(null, user.getUid(), MeetingRoomState.getInstance().isRemoteUser(user.getUid()));
            }
            int oldSize = this.users.size();
            this.users.removeAll(users);
            // removeAll relies on equals, so the list only shrinks when some entries match; in
            // that case a full refresh is sent because the removed positions are not tracked.
            if (this.users.size() < oldSize) {
                if (notifyAfterRemove) {
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Does nothing unless the adapter implements VolumeListener. Only rows whose user has audio
     * get the volume payload, so rows without a mic are not rebound.
     */
    public void updateVolumes(Map<String, Integer> volumes) {
        if (adapter instanceof VolumeListener) {
            ((VolumeListener) adapter).updateVolumes(volumes);
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).isHadAudio()) {
                    adapter.notifyItemChanged(i, "PAYLOAD_VOLUME");
                }
            }
        }
    }

    /**
     * Looks the user up with equals. A user not found is inserted at the top and the method
     * returns true. A user already present is replaced in place and the method returns false.
     */
    public boolean addOrUpdateUser(MeetingUserStatusModel user, boolean notifyOnItem) {
        int index = users.indexOf(user);
        if (index < 0 || index >= users.size()) {
            users.add(0, user);
            if (notifyOnItem) {
                adapter.notifyItemInserted(0);
            }
            return true;
        }
        MeetingUserStatusModel savedUser = users.get(index);
        users.set(index, user);
        // The XOR is true only when the audio flag flipped. If neither flag changed, the entry is
        // replaced but no rebind is requested.
        if (savedUser.isHadAudio() ^ user.isHadAudio()) {
            adapter.notifyItemChanged(index, "PAYLOAD_MIKE");
        }
        if (savedUser.isHadVideo() ^ user.isHadVideo()) {
            adapter.notifyItemChanged(index, "PAYLOAD_CAMERA");
        }
        return false;
    }

    /**
     * Returns the index the user was removed from, or -1 if the user was not in the list. The
     * video is detached before the lookup, so it is detached either way.
     */
    public int removeUser(MeetingUserStatusModel user, boolean notifyOnItem) {
        MeetingController.getInstance().getProvider().setupRemoteVideo(null, user.getUid(), MeetingRoomState.getInstance().isRemoteUser(user.getUid()));
        int index = users.indexOf(user);
        if (index < 0 || index >= users.size()) {
            return -1;
        }
        users.remove(index);
        if (notifyOnItem) {
            adapter.notifyItemRemoved(index);
        }
        return index;
    }
}
