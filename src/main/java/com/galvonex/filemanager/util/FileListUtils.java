/*
 * Helpers for the file list. They decide whether a path lies below the external storage root,
 * clear check marks, and turn a map of checked items into a sorted entry list and a total size.
 */
package com.galvonex.filemanager.util;

import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.filemanager.StoragePaths;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileListUtils {
    public static boolean isStoragePath(String path, FEConfig config) {
        // The selectYzjStorage mode never counts as a storage path, whatever the path is.
        if (TextUtils.isEmpty(path) || TextUtils.equals(config.getFeMode(), "selectYzjStorage")) {
            return false;
        }
        File f = new File(path);
        String rootPath = StoragePaths.rootPath;
        // True only for paths that start with the root and are longer than it. The root itself
        // fails the length test, while the root plus "/Download" passes.
        return f.getParentFile() != null && path.startsWith(rootPath)
                && path.length() > rootPath.length();
    }

    public static void uncheckAll(List<FileItem> items) {
        if (!CollectionUtils2.isEmpty(items)) {
            for (FileItem fileItem : items) {
                fileItem.setCheck(false);
            }
        }
    }

    public static ArrayList<FileEntry> toFileEntryList(HashMap<String, FileItem> checkedItems) {
        // Returns null, not an empty list, for a null or empty map. Otherwise it returns the
        // checked entries sorted by FileEntry's natural order.
        ArrayList<FileEntry> items = null;
        if (checkedItems != null && checkedItems.size() > 0) {
            items = new ArrayList<>();
            Iterator<Map.Entry<String, FileItem>> iter = checkedItems.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, FileItem> entry = iter.next();
                items.add(entry.getValue().getFile());
            }
        }

        if (!CollectionUtils2.isEmpty(items)) {
            Collections.sort(items);
        }

        return items;
    }

    /**
     * Totals getFileSize over the checked entries; a null or empty map gives 0.
     */
    public static long totalFileSize(HashMap<String, FileItem> checkedItems) {
        long size = 0;
        List<FileEntry> items = toFileEntryList(checkedItems);
        if (!CollectionUtils2.isEmpty(items)) {
            for (FileEntry item : items) {
                size += item.getFileSize();
            }
        }
        return size;
    }
}
