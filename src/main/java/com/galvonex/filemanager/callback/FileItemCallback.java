package com.galvonex.filemanager.callback;

import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;

public interface FileItemCallback {
    /**
     * 点击文件 item 事件
     *
     * @param holder
     * @param fileItem
     * @param feConfig
     */
    void onFileItemClick(ItemViewHolder holder,
                         FileItem fileItem, FEConfig feConfig);

    /**
     * 文件操作
     *
     * @param fileItem
     * @param action
     * @param feConfig
     */
    void onFileAction(FileItem fileItem, String action, FEConfig feConfig);

    /**
     * Returns the view type this callback handles in the adapter.
     */
    int getDataCount();
}
