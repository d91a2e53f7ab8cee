/*
 * Wraps a StorageListAdapter to read, replace or uncheck its rows. Each method does nothing, or
 * returns null in the case of getItems, when the adapter is null. clearSelection resets isCheck on
 * the adapter's live list in place without notifying the adapter, so visible check icons change
 * only when the rows are next bound.
 */
package com.galvonex.filemanager.ui.adapter.presenter;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.ui.adapter.StorageListAdapter;

import java.util.List;

public class StorageSelectionHelper {

    private StorageListAdapter adapter;

    public StorageSelectionHelper(StorageListAdapter adapter){
        this.adapter = adapter;
    }

    /**
     * 清空选中数据
     */
    public void clearSelection(){
        if(adapter != null){
            List<YzjStorageData> items = adapter.getItems();
            if(!CollectionUtils2.isEmpty(items)){
                for (YzjStorageData one : items){
                    // Only the item flags change here; no setChecked call is made on
                    // StorageDataManager.
                    one.isCheck = false;
                }
            }
        }
    }

    public List<YzjStorageData> getItems(){
        if(adapter != null){
            return adapter.getItems();
        }
        return null;
    }

    public void setItems(List<YzjStorageData> items){
        if(adapter != null){
            adapter.setItems(items);
        }
    }
}
