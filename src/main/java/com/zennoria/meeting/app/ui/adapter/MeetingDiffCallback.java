/*
 * Compares two participant lists for DiffUtil while accounting for one header row at adapter
 * position 0. Each size is the list size plus one, and positions are shifted down by one before
 * users are read. For example, 3 old users report an old size of 4, and adapter position 2 maps to
 * user index 1.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.support.v7.util.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public class MeetingDiffCallback extends DiffUtil.Callback {
    private final int headerCount = 1;
    private List<MeetingUserStatusModel> oldUsers;
    private List<MeetingUserStatusModel> newUsers;

    public MeetingDiffCallback(List<MeetingUserStatusModel> oldUsers, List<MeetingUserStatusModel> newUsers) {
        this.oldUsers = oldUsers;
        this.newUsers = newUsers;
    }

    @Override
    public int getOldListSize() {
        return oldUsers.size() + headerCount;
    }

    @Override
    public int getNewListSize() {
        return newUsers.size() + headerCount;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // position 0 is the header
        if (oldItemPosition == 0) {

            return newItemPosition == 0;
        } else if (newItemPosition == 0) {
            return false;
        }
        oldItemPosition -= headerCount;
        newItemPosition -= headerCount;

        MeetingUserStatusModel oldItem = oldUsers.get(oldItemPosition);
        MeetingUserStatusModel newItem = newUsers.get(newItemPosition);
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // The header's content is treated as unchanged whenever it is compared.
        if (oldItemPosition == 0 || newItemPosition == 0) {

            return true;
        }
        oldItemPosition -= headerCount;
        newItemPosition -= headerCount;

        MeetingUserStatusModel oldItem = oldUsers.get(oldItemPosition);
        MeetingUserStatusModel newItem = newUsers.get(newItemPosition);
        // Content counts as equal when the "invited by local and still inviting" state is the same
        // on both sides, so changes to other fields, such as name or avatar, do not trigger a
        // rebind here.
        return (oldItem.isBeInvitedByLocal() && oldItem.isInviting()) == (newItem.isBeInvitedByLocal() && newItem.isInviting());
    }


}
