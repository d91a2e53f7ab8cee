package com.galvonex.utils;

import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.common.util.FileCacheUtils;

import java.util.List;

/**
 * 签到成功后删除签到时拍下并登记过的照片文件
 */
public class CacheCleaner {
    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        List<String> paths = ImagePreviewLauncher.takeRecordedPhotoPaths();
        for (String path : paths) {
            FileCacheUtils.deleteFile(path);
        }
    }
}
