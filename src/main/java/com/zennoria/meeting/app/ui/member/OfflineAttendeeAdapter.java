/*
 * Binds MeetingUserStatusModel rows for attendees who have not joined: name, avatar, and an invite
 * button that is replaced by an inviting indicator while an invitation is pending. Tapping invite
 * passes the row's model, stored as the button's tag, to the registered OfflineItemClickListener.
 * Partial refreshes carrying the "PAYLOAD_STATE" payload redraw only the invite state.
 */
package com.zennoria.meeting.app.ui.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.logsdk.AppLog;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

class OfflineAttendeeAdapter extends CommonAdapter<MeetingUserStatusModel> {

    private static final String TAG = "b";

    private OfflineItemClickListener itemClickListener;

    /**
     * One instance is shared by all rows; the model comes from the tag set in convert, so the item
     * listener must be set before any tap.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MeetingUserStatusModel status = (MeetingUserStatusModel) v.getTag();
            itemClickListener.onClick(status);
        }
    };


    public OfflineAttendeeAdapter(Context context, List<MeetingUserStatusModel> statuses) {
        super(context, R.layout.meeting_item_offline, statuses);
    }

    private void updateInviteState(ItemViewHolder holder, MeetingUserStatusModel status) {
        AppLog.d(TAG, "updateInvite: " + status.isInviting());
        // Exactly one of the two views is visible: inviting true shows the indicator and hides the
        // button, false does the reverse.
        holder.setVisible(R.id.meeting_item_offline_inviting, status.isInviting())
                .setVisible(R.id.meeting_item_offline_invite, !status.isInviting());
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel status, int position) {
        holder.setText(R.id.meeting_item_offline_name, status.getPersonName())
                .setTag(R.id.meeting_item_offline_invite, status)
                .setOnClickListener(R.id.meeting_item_offline_invite, onClickListener);
        updateInviteState(holder,status);

        // The avatar URL is requested at size 180 through getSizedUrl.
        ImageLoader.loadImage(getContext(), ImageLoader.getSizedUrl(status.getPersonAvatar(), 180), (ImageView) holder.getView(R.id.meeting_item_offline_avatar));
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel status, int position, List<Object> payloads) {
        //局部刷新状态
        for (Object payload : payloads) {
            // Payloads are cast to CharSequence. Any other string, or an empty payload list,
            // leaves the row untouched here.
            if (TextUtils.equals("PAYLOAD_STATE", (CharSequence) payload)) {
                updateInviteState(holder, status);
            }
        }
    }

    public void setItemClickListener(OfflineItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OfflineItemClickListener {
        void onClick(MeetingUserStatusModel status);
    }

}
