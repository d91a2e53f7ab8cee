/*
 * Callback for stored-file lists that reports item clicks with their view holder and supplies the
 * current item count.
 */
package com.galvonex.filemanager.callback;

import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;

public interface StorageItemCallback {
    /**
     * 点击文件 item 事件
     *
     * @param holder
     * @param storageData
     */
    void onStorageItemClick(ItemViewHolder holder, YzjStorageData storageData);

    int getDataCount();
}
