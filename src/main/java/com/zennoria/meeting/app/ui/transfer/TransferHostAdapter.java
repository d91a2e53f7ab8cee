/*
 * Lists meeting users with a check icon and keeps at most one selected row, holding its adapter
 * position in selectedPosition, where -1 means none. The click listener set in the constructor
 * moves the selection and redraws only the affected rows by passing a payload, which routes
 * binding to the payload overload of convert that updates just the check icon. A SelectionListener
 * is told only when the selection goes from none to some row or back; owners read the chosen row
 * through getSelectedPosition.
 */
package com.zennoria.meeting.app.ui.transfer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public class TransferHostAdapter extends CommonAdapter<MeetingUserStatusModel> {
    /**
     * A position, not a user: if the list changes, it points at whatever row is now at that index.
     */
    private int selectedPosition = -1;
    private SelectionListener selectionListener;

    public TransferHostAdapter(Context context, List<MeetingUserStatusModel> dataList) {
        super(context, AppResources.LayoutResources.meeting_item_transfer_host, dataList);
        // Three cases: from none, select the row and report true; tapping the selected row clears
        // it and reports false; tapping another row moves the selection without a report, since
        // one row is still selected. The listener must be set before the first click.
        setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (selectedPosition == -1) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition, "");
                    selectionListener.onSelectionChanged(true);
                } else if (selectedPosition == position) {
                    selectedPosition = -1;
                    notifyItemChanged(position, "");
                    selectionListener.onSelectionChanged(false);
                } else {
                    // Example: row 2 selected, row 5 tapped; temp keeps 2, selection becomes 5,
                    // and both rows 2 and 5 are redrawn.
                    int temp = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(temp, "");
                    notifyItemChanged(selectedPosition, "");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    private void bindCheckState(ItemViewHolder holder, int position) {
        holder.setImageResource(AppResources.IdResources.meeting_item_transfer_host_check, selectedPosition == position ? AppResources.DrawableResources.meeting_item_transfer_checked : AppResources.DrawableResources.meeting_item_transfer_unchecked);
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position) {
        bindCheckState(holder, position);
        holder.setText(AppResources.IdResources.meeting_item_transfer_host_name, item.getPersonName());
        // The avatar is requested through getSizedImageUrl at size 180.
        ImageLoader.displayImage(getContext(), ImageLoader.getSizedImageUrl(item.getPersonAvatar(), 180), (ImageView) holder.getView(AppResources.IdResources.meeting_item_transfer_host_avatar));
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position, List<Object> payloads) {
        bindCheckState(holder, position);
    }

    interface SelectionListener {
        void onSelectionChanged(boolean selected);
    }

    void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    int getSelectedPosition() {
        return selectedPosition;
    }
}
