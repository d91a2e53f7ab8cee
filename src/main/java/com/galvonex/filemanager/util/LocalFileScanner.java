/*
 * Reads one directory level into FileEntry records and offers path and item checks. scanFiles
 * builds an entry for each child through buildFileEntry and drops empty files and, unless asked to
 * keep them, hidden ones. It reports each kept entry to the listener and also returns the list. No
 * state is kept between calls.
 */
package com.galvonex.filemanager.util;

import android.text.TextUtils;

import com.galvonex.common.util.FileUtils2;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.api.core.scan.listener.FileScanListener;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.logsdk.AppLog;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地文件管理工具类。
 * 工具类，无状态。
 */

public class LocalFileScanner {
    private static FileEntry buildFileEntry(File file) {
        FileEntry entry = new FileEntry();
        boolean isDirectory = file.isDirectory();
        long fileSize = 0;
        if (!isDirectory) {
            fileSize = file.length();
        }

        entry.setFileSize(fileSize);
        entry.setFilePath(file.getPath());
        entry.setDate(file.lastModified());
        entry.setDirectory(isDirectory);
        String name = file.getName();
        entry.setFileName(name);
        entry.setSuffix(FileUtils2.getExtension(name));
        // Directories get size 0 and files their byte length. The child count is the number of
        // non-hidden children, which is 0 for a plain file.
        entry.setChildCount(countVisibleChildren(file));

        return entry;
    }

    public static ArrayList<FileEntry> scanFiles(String path, boolean showHidden,
                                                 FileScanListener listener) {
        File f = new File(path);
        ArrayList<FileEntry> fileEntries = new ArrayList<>();
        // Any exception, including the one from iterating a null listing of an unreadable
        // directory, is logged and ends the scan, returning the entries gathered so far. A missing
        // path or a plain file gives an empty list.
        try {
            if (f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    FileEntry entry = buildFileEntry(file);
                    // Zero-length files are dropped, but directories are kept even when they are
                    // empty.
                    if (!entry.isDirectory() && entry.getFileSize() <= 0) {
                        continue;
                    }
                    if (showHidden) {
                        fileEntries.add(entry);
                    } else if (!file.isHidden()) {
                        fileEntries.add(entry);
                    } else {
                        continue;
                    }
                    // The listener is notified only after an entry is added, so it sees exactly
                    // the returned entries, in the same order.
                    listener.onFileFound(entry);
                }
            }
        } catch (Exception ex) {
            AppLog.logError(ex.getMessage());
        }
        return fileEntries;
    }

    // 获取文件夹中visible文件数量
    private static int countVisibleChildren(File file) {
        boolean isDirectory = file.isDirectory();
        int count = 0;

        if (isDirectory) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File tmp : files) {
                    if (!tmp.isHidden()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 判断 FileItem 是否是文件夹类型
     *
     * @param item 文件 item 数据
     * @return true 是文件夹类型
     */
    public static boolean isDirectoryItem(FileItem item) {
        return item != null && item.getFile() != null && item.getFile().isDirectory();
    }

    /**
     * 比较文件路径是否相同。
     *
     * @param file 文件类
     * @param path String 类表示的文件路径
     * @return 文件路径相同则返回true
     */
    static boolean isSamePath(File file, String path) {
        if (file == null || !file.exists() || TextUtils.isEmpty(path))
            return false;
        String absolutePath = file.getAbsolutePath();
        // A trailing separator is added before an exact string compare, so path must end with one:
        // "/a/b/" matches the directory /a/b, but "/a/b" never does. A missing file or an empty
        // path gives false.
        if (!absolutePath.endsWith(File.separator))
            absolutePath = absolutePath + File.separator;

        return TextUtils.equals(absolutePath, path);
    }
}
