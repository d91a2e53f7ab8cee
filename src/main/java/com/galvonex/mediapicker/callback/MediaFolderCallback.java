package com.galvonex.mediapicker.callback;

import com.galvonex.mediapicker.bean.MediaFolder;

/**
 * 文件夹回调，处理切换文件夹后的接口
 */
public interface MediaFolderCallback {
    /**
     * 选择某一项文件夹
     *
     * @param mediaFolder 回调文件夹实体
     * @param position    文件夹在集合的位置
     */
    void onFolderSelected(MediaFolder mediaFolder, int position);

    /**
     * 当文件夹列表关闭时
     */
    void onFolderListClosed();
}
