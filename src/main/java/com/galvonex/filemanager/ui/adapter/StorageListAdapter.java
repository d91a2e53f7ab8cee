/*
 * Lists stored files, with one renderer drawing every row and a check mark on each row. Taps from
 * StorageItemRenderer come back to onStorageItemClick, which passes the new state to
 * StorageDataManager.setChecked and redraws only that row's icon. setItems replaces the whole list
 * under a static lock and redraws it. getItems returns the live backing list, which
 * StorageSelectionHelper uses to clear the check flags in place.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.callback.StorageItemCallback;
import com.galvonex.filemanager.ui.StorageDataManager;
import com.galvonex.filemanager.ui.adapter.item.StorageItemRenderer;
import com.galvonex.lib.resources.R;

import java.util.List;

public class StorageListAdapter extends RecyclerClickHelper<YzjStorageData> implements StorageItemCallback {

    private StorageDataManager presenter;
    private final static Object LOCK = new Object();

    public StorageListAdapter(Activity act, StorageDataManager presenter, List<YzjStorageData> items) {
        super(act, items);
        this.presenter = presenter;
        addItemDelegate(new StorageItemRenderer(act, this));
    }

    @Override
    public void onStorageItemClick(final ItemViewHolder holder, final YzjStorageData fileItem) {
        if (fileItem == null) {
            return;
        }
        // No size or count limit applies here. The item's isCheck field is not written in this
        // method; the new value goes only to setChecked.
        boolean isCheck = !fileItem.isCheck;
        presenter.setChecked(isCheck, fileItem);
        holder.setImageResource(R.id.ivCheck, isCheck ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
    }

    @Override
    public int getDataCount() {
        if (!CollectionUtils2.isEmpty(mItems)) {
            return mItems.size();
        } else {
            return 0;
        }
    }

    /**
     * This is the adapter's own list rather than a copy, so edits to it show after the next
     * redraw.
     */
    public List<YzjStorageData> getItems(){
        return mItems;
    }

    public void setItems(List<YzjStorageData> items){
        synchronized (LOCK) {
            // Clearing before addAll replaces the rows instead of appending to them, and
            // notifyDataSetChanged runs inside the lock.
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }
}
