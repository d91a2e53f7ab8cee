/*
 * Measures and clears the app's cache directories and prunes old files under the file root.
 * getCleanTargets fixes the cache paths and records, per path, whether the directory itself is
 * removed. calcCacheSize sums the sizes of the targets that exist. clearCache deletes them and,
 * only if every target succeeded, removes files older than 90 days under the file root, except
 * inside the storage directory. cleanAdvancedCache is separate: it runs the FileStorage service's
 * advanced invoker when both are present.
 */
package com.galvonex.filemanager.util;

import android.support.annotation.NonNull;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.filemanager.api.core.invoke.AdvancedInvoker;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件 cache 清理类
 */

public class FileCleaner {
    /**
     * Recursive step of the age-based prune: each file under rootFile older than the cutoff is
     * deleted, and each subdirectory is entered unless it is the protected path. Directories are
     * never deleted, even when emptied. Files whose lastModified is 0, meaning unknown, are kept.
     */
    private static void cleanOldFiles(File rootFile,
                                      long currentTimestamp,
                                      String importantPaht) {
        File[] files = rootFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File child : files) {
            if (child.isFile()) {
                long lastModifyTimestamp = child.lastModified();
                if (lastModifyTimestamp > 0) {
                    // The cutoff is 90 days in milliseconds, 90 × 24 × 60 × 60 × 1000 =
                    // 7,776,000,000. The L suffix keeps the product in long; in int it would
                    // overflow past 2,147,483,647.
                    if (currentTimestamp - lastModifyTimestamp > 90L * 24 * 60 * 60 * 1000) {
                        child.delete();
                    }
                }
            } else if (child.isDirectory()) {
                // isSamePath appends a separator to the directory's absolute path before
                // comparing, so the protected path matches only if it also ends with one.
                if (!LocalFileScanner.isSamePath(child, importantPaht)) {
                    cleanOldFiles(child, currentTimestamp, importantPaht);
                }
            }
        }
    }

    /**
     * 通过文件存储服务触发高级业务处理
     */
    public static void cleanAdvancedCache() {
        IFileStorageService service = (IFileStorageService)
                ServiceLocator.getInstance().getService("FileStorage");
        if (service != null) {
            AdvancedInvoker advancedBusinessInvoker =
                    (AdvancedInvoker) service.getAdvancedBusinessInvoker();
            if (advancedBusinessInvoker != null) {
                advancedBusinessInvoker.invokeAdvanced();
            }
        }
    }

    /**
     * 计算缓存大小。
     *
     * @return 缓存总大小
     */
    static double calcCacheSize() {
        // Adds the size reported by FileUtils2.getSize for each target path that exists. Missing
        // paths add nothing, so the total is 0.0 when none exist.
        List<String> paths = new ArrayList<>(getCleanTargets().keySet());

        double size = 0.0;

        for (String path : paths) {
            File root = new File(path);
            if (root.exists()) {
                size += FileUtils2.getSize(path);
            }
        }
        return size;
    }

    // 值为 1 时连同目录本身一起删除
    @NonNull
    private static Map<String, Integer> getCleanTargets() {
        Map<String, Integer> paths = new HashMap<>();
        paths.put(PathUtils.getImageCachePath(), 1);
        paths.put(PathUtils.getAudioCachePath(), 1);
        paths.put(PathUtils.getVideoCachePath(), 1);
        paths.put(PathUtils.getCompressedCachePath(), 1);
        paths.put(PathUtils.getThumbnailCachePath(), 1);
        paths.put(PathUtils.getTempPath(), 1);
        paths.put(PathUtils.getAvatarCachePath(), 1);
        paths.put(PathUtils.getWebCachePath(), 0);
        paths.put(PathUtils.getLogPath(), 0);
        paths.put(PathUtils.getDocumentCachePath(), 0);
        paths.put(PathUtils.getEmotionCachePath(), 1);
        return paths;
    }

    /***
     * 清除临时文件和缓存数据
     * @return 是否清除成功
     */
    static boolean clearCache() {
        Map<String, Integer> paths = getCleanTargets();
        // HashMap order is unspecified, so when a delete fails, which targets were already removed
        // varies. The method then returns false at once and skips the old-file prune.
        for (Map.Entry<String, Integer> entry : paths.entrySet()) {
            File file = new File(entry.getKey());
            if (file.exists()) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    boolean deleteSelf = entry.getValue() == 1;
                    if (!FileUtils2.deleteDirectory(file, deleteSelf)) {
                        return false;
                    }
                }
            }
        }

        // 移除三个月前的文件
        cleanOldTempFiles();
        return true;
    }

    /**
     * Top level of the prune: files directly under the file root are aged out the same way, then
     * each subdirectory other than the storage path goes to cleanOldFiles with one shared current
     * time. A missing or unreadable root lists as null and ends the prune.
     */
    private static void cleanOldTempFiles() {
        String rootPath = PathUtils.getFileRootPath();
        String importantPath = PathUtils.getStoragePath();
        File rootFile = new File(rootPath);

        long currentTimestamp = System.currentTimeMillis();
        File[] files = rootFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File child : files) {
            if (child.isFile()) {
                long lastModifyTimestamp = child.lastModified();
                if (lastModifyTimestamp > 0) {
                    if (currentTimestamp - lastModifyTimestamp > 90L * 24 * 60 * 60 * 1000) {
                        child.delete();
                    }
                }
            } else if (child.isDirectory()) {
                if (!LocalFileScanner.isSamePath(child, importantPath)) {
                    cleanOldFiles(child, currentTimestamp, importantPath);
                }
            }
        }
    }
}
