package com.galvonex.filemanager.callback;

import android.app.Activity;

import com.galvonex.filemanager.bean.FileItem;

import java.util.List;

public interface FileListContract {
    interface FileListView {
        /**
         * Called when loading finishes, separate from the per-block showFiles calls.
         */
        void onLoadComplete();

        /**
         * 显示数据到页面文件块中
         *
         * @param key   块标题
         * @param files 需要显示的文件信息，每单个 FileItem 对应一个 item 内容
         */
        void showFiles(String key, List<FileItem> files);

        /**
         * Gives the presenter a host activity to start screens or run UI work.
         */
        Activity getActivity();

        void release();
    }

    /**
     * Delivers one titled block of files at a time, matching showFiles.
     */
    interface FileListCallback {
        /**
         * 文件列表加载完成
         */
        void onFilesLoaded(String key, List<FileItem> files);
    }
}
