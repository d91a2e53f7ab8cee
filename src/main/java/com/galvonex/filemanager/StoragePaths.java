package com.galvonex.filemanager;

import android.os.Environment;

/**
 * 文件相关的目录路径定义接口。
 */
public interface StoragePaths {
    /** SD 卡根路径。 */
    String rootPath = Environment.getExternalStorageDirectory().getPath();
}
