package com.galvonex.common.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 本地缓存文件的删除
 */
public class FileCacheUtils {

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
