/*
 * Opens the media preview screen for one image path, for a result. It wraps the path in a one-item
 * list and passes it to PreviewConfigBuilder.
 */
package com.galvonex.mediapicker;

import android.app.Activity;

import com.galvonex.mediapicker.builder.PreviewConfigBuilder;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

import java.util.ArrayList;

/**
 * 上一层封装
 */

public class MediaPickerHelper {

    /**
     * 单张图片预览
     */
    public static void previewPicture(Activity activity, String path, int requestCode){
        PictureFile file = new PictureFile();
        file.setPath(path);
        ArrayList<BMediaFile> fileList = new ArrayList<>();
        fileList.add(file);
        // Anchor 0 selects the only item, and the max count is 1. pageFrom 3 and showType 0 are
        // passed unchanged to the preview config.
        PreviewConfigBuilder.create(activity)
                .setAnchorPosition(0)
                .setMaxCount(1)
                .setPageFrom(3)
                .setDisplayFileList(fileList)
                .setHideTopBar(true)
                .setShowType(0)
                .setShowOriginal(true)
                .setEnableGesture(false)
                .setShowCountOnSendBtn(false)
                .launch(requestCode);
    }
}
