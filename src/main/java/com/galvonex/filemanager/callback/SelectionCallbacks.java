package com.galvonex.filemanager.callback;

import com.galvonex.filemanager.loader.StoragePresenter;

/**
 * 选择操作回调对外接口。
 */
public interface SelectionCallbacks {
    /**
     * The same four selection events as SelectionListener, plus release().
     */
    interface ItemCheckListener{
        /**
         * 是否处于选择模式
         *
         * @param isSelect
         */
        void onEditModeChanged(boolean isSelect);

        /**
         * 点击 item 回调
         *
         * @param itemAll
         */
        void onItemChecked(boolean itemAll, StoragePresenter presenter);

        /**
         * 清除选择操作回调
         */
        void onSelectionCleared();

        /**
         * 是否全选
         *
         * @param isSelectAll true 全选，false 部分选择
         */
        void onCheckAllChanged(boolean isSelectAll);

        /**
         * Frees whatever the listener holds once the screen is done with it.
         */
        void release();
    }
}
