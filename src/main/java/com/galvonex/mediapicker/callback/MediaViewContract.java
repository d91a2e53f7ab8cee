package com.galvonex.mediapicker.callback;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 约定上下游的接口（可以把相关子接口定义在这个类里）
 */

public interface MediaViewContract {

    /**
     * Delivers loaded folders; needRefresh tells the receiver whether its list must be rebuilt.
     */
    public interface FolderListCallback {
        void onFoldersLoaded(List<MediaFolder> folderList, boolean needRefresh);
    }

    /**
     * 监听媒体文件更新事件
     */
    public interface MediaViewListener {

        /**
         * 更新文件夹列表
         */
        void onFoldersUpdated(List<MediaFolder> folderList, boolean needRefresh);

        /**
         * 当文件有改变时
         */
        void onFilesChanged(boolean isSelect, ArrayList<BMediaFile> fileList);

        /**
         * Asks the host to set up its page view.
         */
        void onInitView();

        /**
         * Asks the host to open the preview of the selection.
         *
         * @param launchedByCapture true after a capture, so the preview opens at the last item
         */
        void onOpenPreview(boolean launchedByCapture);

        /**
         * 原图勾选事件
         */
        void onOpenOriginEvent(boolean isChecked);

        /**
         * 选择项事件
         */
        void onSelectItemEvent();

        /**
         * 更新编辑图片事件
         */
        void onUpdateEditImageEvent();

        /**
         * The host activity, used by the lower layer for UI and results.
         */
        Activity getActivity();

    }
}
