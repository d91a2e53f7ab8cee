/*
 * Binds rows for joined attendees. Each row shows camera and microphone icons while the user is
 * linked, a host suffix on the host's name, an avatar, and a sharing label when MeetingShareHelper
 * reports that user sharing a file or the screen. When the local user is host, the host's row gets
 * a transfer button and every other row a more button; both forward to the optional
 * OnlineItemListener. Host state is read from MeetingRoomState at bind time, so a change appears
 * only after a rebind.
 */
package com.zennoria.meeting.app.ui.member;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.helper.MeetingShareHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

class OnlineAttendeeAdapter extends CommonAdapter<MeetingUserStatusModel> {

    /**
     * Queried for each row to choose the sharing label.
     */
    private MeetingShareHelper shareHelper;

    /**
     * 动作监听器
     */
    private OnlineAttendeeAdapter.OnlineItemListener actionListener;

    /**
     * Does nothing when no listener is set, as for non-hosts.
     */
    private View.OnClickListener transferClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (actionListener != null)
                actionListener.onTransferHost();
        }

    };

    /**
     * The tag is the holder itself, so the position is read at click time and stays correct after
     * items move. A negative NO_POSITION, such as a row being removed, is ignored, and the model
     * is then taken from the data list at that position.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = ((ItemViewHolder) v.getTag()).getAdapterPosition();
            if (actionListener == null || pos < 0)
                return;
            actionListener.onItemAction(pos, getDataList().get(pos));
        }
    };


    public OnlineAttendeeAdapter(Context context, List<MeetingUserStatusModel> statuses, MeetingShareHelper shareHelper) {
        super(context, R.layout.meeting_item_online, statuses);
        this.shareHelper = shareHelper;
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel status, int position) {
        // Unlinked users have both icons hidden, so audio and video flags show only for linked
        // users.
        if (status.isLinked()) {
            holder.setVisible(R.id.meeting_item_online_camera, true)
                .setImageResource(
                    R.id.meeting_item_online_camera,
                    status.isHadVideo() ? R.drawable.meeting_item_camera_on : R.drawable.meeting_item_camera_off
                );
            holder.setVisible(R.id.meeting_item_online_mike, true)
                .setImageResource(
                    R.id.meeting_item_online_mike,
                    status.isHadAudio() ? R.drawable.meeting_item_mike_on : R.drawable.meeting_item_mike_off
                );
        } else {
            // Each branch sets visibility for every view it touches, because recycled holders keep
            // the previous row's state.
            holder.setVisible(R.id.meeting_item_online_camera, false)
                .setVisible(R.id.meeting_item_online_mike, false);
        }
        //更多按钮以及从主持人操作
        if (MeetingRoomState.getInstance().isHost()) {

            // This tests the row's user, not the viewer: the host's own row gets transfer and no
            // more button.
            if (MeetingRoomState.getInstance().isHostUser(status.getUserId())) {
                holder.setVisible(R.id.meeting_item_online_more, false);
                holder.setVisible(R.id.meeting_item_online_transfer, true)
                    .setOnClickListener(R.id.meeting_item_online_transfer, transferClickListener);
            } else {
                holder.setVisible(R.id.meeting_item_online_more, true)
                    .setTag(R.id.meeting_item_online_more, holder)
                    .setOnClickListener(R.id.meeting_item_online_more, moreClickListener);
                holder.setVisible(R.id.meeting_item_online_transfer, false);
            }

        } else {
            // For non-hosts both buttons are hidden, so their click listeners cannot fire.
            holder.setVisible(R.id.meeting_item_online_more, false);
            holder.setVisible(R.id.meeting_item_online_transfer, false);
        }

        //主持人标记
        String name = status.getPersonName();
        // The host's name gets the host suffix string appended; other names are shown as they are.
        if (MeetingRoomState.getInstance().isHostUser(status.getUserId()))
            name += CollectionUtils2.getString(R.string.meeting_attendee_host_hz);
        holder.setText(R.id.meeting_item_online_name, name);
        ImageLoader.loadImage(getContext(), ImageLoader.getSizedUrl(status.getPersonAvatar(), 180), (ImageView) holder.getView(R.id.meeting_item_online_avatar));

        //演示文档
        if (shareHelper.isFileSharedBy(status.getUserId())) {
            holder.setTextRes(R.id.meeting_item_online_share_status, R.string.meeting_share_file_ing)
                .setVisible(R.id.meeting_item_online_share_status, true);
        } else if (shareHelper.isScreenSharedBy(status.getUserId())) {
            holder.setTextRes(R.id.meeting_item_online_share_status, R.string.meeting_share_screen_ing)
                .setVisible(R.id.meeting_item_online_share_status, true);
        } else {
            holder.setVisible(R.id.meeting_item_online_share_status, false);
        }
    }

    public void setActionListener(OnlineAttendeeAdapter.OnlineItemListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnlineItemListener {

        /**
         * 点击更多
         */
        void onItemAction(int pos, MeetingUserStatusModel attendee);

        /**
         * 从主持人转让
         */
        void onTransferHost();

    }

}
