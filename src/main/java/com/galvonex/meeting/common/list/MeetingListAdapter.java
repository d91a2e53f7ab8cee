/*
 * Binds meeting items into rows of the meeting_item_room layout and turns a row tap into a join. A
 * click looks up the item by position and calls its join implementation with FromType.LIST and the
 * creator name. convert fills the icon, title, joined count, status, a running timer and the
 * avatar. MeetingListActivity calls updateItems to swap the contents in place.
 */
package com.galvonex.meeting.common.list;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.helper.MeetingScheduler;

import java.util.List;

public class MeetingListAdapter extends CommonAdapter<AbsMeetingItem> {

    public MeetingListAdapter(final FragmentActivity activity, List<AbsMeetingItem> datas) {
        super(activity, R.layout.meeting_item_room, datas);
        setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The position indexes the adapter's current data, so it reflects any list swapped
                // in by updateItems.
                AbsMeetingItem meetingItem = getDatas().get(position);
                meetingItem.getJoinMeetingImpl().join(activity, meetingItem.getRoomId(),
                        IJoinMeeting.FromType.LIST, meetingItem.getCreatorName());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void convert(ItemViewHolder holder, AbsMeetingItem item, int position) {
        // Status shows the meeting_item_status_joined string when MeetingScheduler says the room
        // is already entered, else the meeting_item_status_ing string. Status and time share the
        // item's colour. The timer is reset before restarting because RecyclerView reuses row
        // views that may still run another item's timer, and the duration is divided by 1000 with
        // truncation, so 90500 starts it at 90.
        holder.setImageResource(R.id.meeting_item_room_iv_type, item.getIcon())
                .setText(R.id.meeting_item_room_title, item.getTitle())
                .setText(R.id.meeting_item_room_number,
                        CollectionUtils2.formatString(R.string.meeting_common_list_format_joined, item.getNum()))
                .setTextColor(R.id.meeting_item_room_status, item.getTextColor())
                .setTextRes(R.id.meeting_item_room_status, MeetingScheduler.getInstance().isInRoom(item.getRoomId()) ? R.string
                        .meeting_item_status_joined :
                        R.string.meeting_item_status_ing)
                .setTextColor(R.id.meeting_item_room_time, item.getTextColor());
        ((TimerTextView) holder.getView(R.id.meeting_item_room_time)).resetTimer();
        ((TimerTextView) holder.getView(R.id.meeting_item_room_time)).startTimer(item.getDuration() / 1000);
        ImageLoaderUtils.loadImage(holder.getConvertView().getContext(), item.getAvatar(), (ImageView) holder.getView(R.id.meeting_item_room_avatar));
    }

    void updateItems(List<AbsMeetingItem> datas) {
        // Empties and refills the list returned by getDatas in place, then notifyDataSetChanged
        // rebinds every visible row.
        getDatas().clear();
        getDatas().addAll(datas);
        notifyDataSetChanged();
    }
}
