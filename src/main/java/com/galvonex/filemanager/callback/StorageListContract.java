/*
 * Pairs a view that shows load start, load end and stored-file lists with a callback that delivers
 * the loaded list, so a loader can report its results and the view can render them.
 */
package com.galvonex.filemanager.callback;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

public interface StorageListContract {
    interface StorageListView {
        void onLoadStart();
        void onLoadEnd();

        /**
         * 显示数据到页面文件块中
         *
         * @param files 需要显示的存储文件信息
         */
        void showStorages(List<YzjStorageData> files);

        void release();
    }

    interface StorageListCallback {
        /**
         * 存储文件列表加载完成
         *
         * @param files
         */
        void onStoragesLoaded(List<YzjStorageData> files);
    }
}
