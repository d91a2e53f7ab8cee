/*
 * Binds a guest row with a rounded avatar, a name, and a loading animation. The animation is shown
 * and running only while the guest was invited by the local user and the invite is still pending.
 * In every other case it is stopped and hidden, so a recycled row never keeps animating for a
 * different guest.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public class MainGuestAdapter extends CommonAdapter<MeetingUserStatusModel> {
    public MainGuestAdapter(Context context, List<MeetingUserStatusModel> list) {
        super(context, R.layout.meeting_item_main_guest, list);
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position) {
        ImageLoader.loadRoundedImage(getContext(), item.getPersonAvatar(), holder.getView(R.id.meeting_item_main_guest_avatar), R.drawable.meeting_rect_avatar, getContext().getResources().getDimensionPixelSize(R.dimen.meeting_dp_4));
        ImageView loadingImg = holder.getView(R.id.meeting_item_main_guest_loading);
        // The cast assumes the image holds an AnimationDrawable, and a missing drawable is
        // tolerated by the null checks below.
        AnimationDrawable loadingAn = (AnimationDrawable) loadingImg.getDrawable();

        int vis;
        // This is the same condition MeetingDiffCallback compares, so a change in it is what makes
        // the diff rebind the row.
        if (item.isBeInvitedByLocal() && item.isInviting()) {
            vis = View.VISIBLE;
            if (loadingAn != null && !loadingAn.isRunning()) {
                loadingAn.start();
            }
        } else {
            vis = View.GONE;
            if (loadingAn != null && loadingAn.isRunning()) {
                loadingAn.stop();
            }
        }
        loadingImg.setVisibility(vis);
        holder.setText(R.id.meeting_item_main_guest_name, item.getPersonName());
    }
}
