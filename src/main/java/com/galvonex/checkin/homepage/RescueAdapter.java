/*
 * Shows offline check-in records in a RecyclerView, binding each one to a CheckinRecordViewHolder
 * from a single layout. The adapter keeps the list it is given and changes it in place. removeItem
 * deletes a row, markAllUploading moves records with uploadState 0 to 1, and updateUploadState
 * writes 2 for a successful UploadResult or 0 for a failed one. countUnuploaded counts the records
 * whose state is not 2, and rows are found by id through CheckinListUtils.indexOfId, not by
 * position.
 */
package com.galvonex.checkin.homepage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.util.CheckinListUtils;
import com.galvonex.checkin.homepage.adapter.CheckinRecordViewHolder;

import java.util.List;

public class RescueAdapter extends RecyclerView.Adapter {

    private List<DASignOfflineData> rescueItems;
    private RecordLongClickListener itemListener;

    public RescueAdapter(List<DASignOfflineData> rescueItems, RecordLongClickListener itemListener) {
        this.rescueItems = rescueItems;
        this.itemListener = itemListener;
    }

    /**
     * Returns null for an empty list or an out-of-range position instead of throwing, and the
     * holder receives that null.
     */
    private DASignOfflineData getItem(int pos) {
        if (CollectionUtils2.isEmpty(rescueItems) || pos < 0 || pos >= rescueItems.size()) {
            return null;
        }
        return rescueItems.get(pos);
    }

    /**
     * An id that is not found (-1) leaves the list and the view untouched. Otherwise the single
     * row is removed and animated out.
     */
    public void removeItem(DASignOfflineData itemToDelete) {
        int index = CheckinListUtils.indexOfId(rescueItems, itemToDelete.id);
        if (index > -1) {
            rescueItems.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * checkinType is used as a list position here, because onBindViewHolder passes its position
     * through.
     */
    public void bindRescueHolder(@NonNull CheckinRecordViewHolder holder, int checkinType) {
        holder.bind(getItem(checkinType), itemListener);
    }

    public void updateUploadState(UploadResult result) {
        int index = CheckinListUtils.indexOfId(rescueItems, result.getData().id);
        if (index > -1) {
            int state;
            state = result.isSuccess() ? 2 : 0;
            rescueItems.get(index).uploadState = state;
            notifyItemChanged(index);
        }
    }

    /**
     * Records already at 1 or 2 are left alone, and the full rebind is skipped when nothing
     * changed.
     */
    public void markAllUploading() {
        boolean changed = false;
        for (DASignOfflineData item : rescueItems) {
            if (item.uploadState == 0) {
                item.uploadState = 1;
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 for a null or empty list.
     */
    public int countUnuploaded() {
        int errorCount = 0;
        if (!CollectionUtils2.isEmpty(rescueItems)) {
            for (DASignOfflineData item : rescueItems) {
                if (item.uploadState != 2) {
                    errorCount++;
                }
            }
        }
        return errorCount;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils2.isEmpty(rescueItems) ? 0 : rescueItems.size();
    }

    public interface RecordLongClickListener {
        void onRescueItemClick(DASignOfflineData itemToDelete);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRescueHolder((CheckinRecordViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRescueHolder(parent, viewType);
    }

    @NonNull
    public CheckinRecordViewHolder createRescueHolder(@NonNull ViewGroup parent, int checkinType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_attend_rescue, parent, false);
        return new CheckinRecordViewHolder(view);
    }
}
