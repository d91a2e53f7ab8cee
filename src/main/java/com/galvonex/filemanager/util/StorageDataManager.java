/*
 * Manages download records and file paths through the UserTeamStorageSource obtained from the
 * FileStorage service. A download is first written to a ".tmp" path under the storage directory,
 * and finishDownload renames it to its target name, which may carry a numeric "n_yzj_" prefix and
 * an appended extension. Listing drops records whose file is gone, and nextIndex picks the lowest
 * unused prefix number. Most source-backed methods fall back to null, false, 0 or a no-op when the
 * service is absent; getFileName falls back to the raw name instead.
 */
package com.galvonex.filemanager.util;

import android.text.TextUtils;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.filemanager.api.core.source.UserTeamStorageSource;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 存储数据管理类，简介文件获取/下载/缓存管理/数据维护等行为。
 */

public class StorageDataManager {
    private StorageDataManager() {
    }

    private static final String TAG = "b";

    /**
     * 判断是否登录。
     *
     * @return true 登录，false 没有登录
     */
    public static boolean isLoggedIn() {
        // Counts as logged in only when the hybrid flag is set and both the token and its secret
        // are non-empty.
        boolean isLoggedIn = HybridSupport.isLoggedIn();
        if (isLoggedIn) {
            final String token = DefaultLogo.getToken();
            final String tokenSecurity = DefaultLogo.getTokenSecret();
            return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecurity);
        }
        return false;
    }

    /**
     * 获取文件缓存列表数据，本地文件已不存在的记录会被移除。
     * @return 文件缓存列表
     */
    public static List<YzjStorageData> getStorageList() {
        UserTeamStorageSource source = getStorageSource();
        if (source != null) {
            final List<YzjStorageData> list = source.getStorages();
            List<YzjStorageData> temp = new ArrayList<>();
            if (!CollectionUtils2.isEmpty(list)) {
                for (YzjStorageData item : list) {
                    AppLog.logDebug(TAG, "fetch data:" + item.toString());
                    // A record whose file no longer exists under the storage directory is removed
                    // from the source and skipped, so reading the list also prunes it.
                    String path = PathUtils.getStoragePath() + item.displayName;
                    File storageFile = new File(path);
                    if (!storageFile.exists()) {
                        removeStorageEntry(item.fileKey);
                        continue;
                    }
                    temp.add(item);
                }
                if (!CollectionUtils2.isEmpty(temp)) {
                    Collections.sort(temp);
                }
            }
            // Returns null without a source; otherwise it returns a list sorted by
            // YzjStorageData's natural order, which is empty when nothing remains.
            return temp;
        }
        return null;
    }

    /**
     * 获取文件缓存存储管理接口。
     * @return 文件缓存存储管理
     */
    public static UserTeamStorageSource getStorageSource() {
        IFileStorageService service = (IFileStorageService) ServiceLocator.getInstance().getService("FileStorage");
        if (service != null) {
            return (UserTeamStorageSource) service.getUserTeamAssociatedDownloadLocalSource();
        }
        return null;
    }

    /**
     * 存储文件下载记录信息。
     * @param data
     */
    public static void persistStorage(YzjStorageData data) {
        UserTeamStorageSource source = getStorageSource();
        if (source != null) {
            source.saveStorage(data);
        }
    }

    private static void renameFile(String from, String to) {
        // A null path on either side skips the rename. A failed renameTo is only logged, never
        // returned to the caller.
        if (from != null && to != null) {
            File f = new File(from);
            boolean success = f.renameTo(new File(to));
            AppLog.logDebug(TAG, "renameDownloadedYzjFile success:" + success);
        }
    }

    /**
     * 判断文件是否已下载过。
     *
     * @param info 文件信息
     * @return 是否已下载过
     */
    public static boolean hasDownloaded(KdFileInfo info) {
        UserTeamStorageSource source = getStorageSource();
        if (source != null) {
            // info must not be null. The owner key comes from generateFileSource, the same key
            // that getFileName passes to resolveFileName.
            return source.containsFile(info.getDownloadFileNameCompat(),
                    YzjStorageData.generateFileSource(info));
        }
        return false;
    }

    /**
     * 获取文件保存的 file name.
     * @param info 文件信息
     * @return 保存的文件名称
     */
    public static String getFileName(KdFileInfo info) {
        if (info == null) {
            return null;
        }
        String realFileName = info.getDownloadFileNameCompat();
        // A positive repeat value forces a prefixed name without asking the source: repeat 2 and
        // "a.doc" give "2_yzj_a.doc". Otherwise the source resolves the name for this owner, and
        // without a source the raw name is used.
        if (info.getFileNameRepeatValue() > 0) {
            return info.getFileNameRepeatValue() + "_yzj_" + realFileName;
        }
        UserTeamStorageSource source = getStorageSource();
        if (source != null) {
            return source.resolveFileName(realFileName, YzjStorageData.generateFileSource(info));
        }
        return realFileName;
    }

    /**
     * 获取文件临时保存地址（*.tmp）。
     * @param info 文件信息
     * @return 临时文件保存地址
     */
    public static String getTempFilePath(KdFileInfo info) {
        if (info == null) {
            return null;
        }
        String fileName = getFileName(info);
        // The temp path is the saved name plus ".tmp", for example "a.doc.tmp". It goes through
        // the same containment check, so it can be null.
        return resolveStoragePath(fileName + ".tmp");
    }

    private static String resolveStoragePath(String fileName) {
        String basePath = PathUtils.getStoragePath();
        String path = basePath + fileName;
        // Canonical paths resolve "..", so a name such as "../x.txt" that lands outside the
        // storage directory yields null. The trailing separator on the base keeps a sibling
        // directory whose name merely starts with the base name from matching. An IOException also
        // yields null.
        try {
            String base = new File(basePath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (!new File(path).getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    /**
     * 获取文件下载目标地址。
     * @param info 文件信息
     * @return 目标地址
     */
    public static String getTargetFilePath(KdFileInfo info) {
        if (info == null) {
            return null;
        }
        if (TextUtils.isEmpty(info.getDownloadFileNameCompat())) {
            return null;
        }
        String fileName = getFileName(info);
        String fileExt = info.getFileExt();
        boolean needAppendExt = false;
        if (!TextUtils.isEmpty(fileExt) && !TextUtils.isEmpty(fileName)) {
            // The extension is appended only when the name does not already end with it: "report"
            // with "pdf" becomes "report.pdf", while "report.pdf" stays as it is.
            needAppendExt = !fileName.endsWith("." + fileExt);
        }
        String targetFileName = fileName;
        if (needAppendExt) {
            targetFileName = fileName + "." + fileExt;
        }
        return resolveStoragePath(targetFileName);
    }

    /**
     *  将 *.tmp 重命名为正式保存后的文件名称。
     *
     * @param info 文件信息
     */
    public static void finishDownload(KdFileInfo info) {
        if (info == null) {
            return;
        }
        // Both paths are rebuilt from info through getFileName. If either is null, for example
        // after a failed containment check, renameFile does nothing.
        String from = getTempFilePath(info);
        String to = getTargetFilePath(info);
        renameFile(from, to);
    }

    private static void removeStorageEntry(String key) {
        UserTeamStorageSource source = getStorageSource();
        if (source != null) {
            source.removeStorage(key);
        }
    }

    /**
     * 获取指定标识的文件缓存数据。
     *
     * @param owner 关联标识
     * @return 指定标识的文件缓存数据
     */
    private static List<YzjStorageData> queryStorages(String owner) {
        UserTeamStorageSource source = getStorageSource();
        if (source != null) {
            return source.queryStorages(owner);
        }
        return null;
    }

    /**
     * 获取下一个存储的 index 数值。
     *
     * @param owner 关联标识
     * @return 下一个存储的 index 数值
     */
    public static int nextIndex(String owner) {
        // Returns 0 for an empty owner or when the owner has no records. Otherwise it returns the
        // lowest index not used by that owner's records.
        if (!TextUtils.isEmpty(owner)) {
            List<YzjStorageData> files = queryStorages(owner);
            if (!CollectionUtils2.isEmpty(files)) {
                List<Integer> ordered = new ArrayList<>();
                for (YzjStorageData data : files) {
                    int index = parseIndex(data.displayName);
                    ordered.add(index);
                }
                return firstFreeIndex(ordered);
            }
        }
        return 0;
    }

    private static int parseIndex(String displayName) {
        /*
         * index start from zero, format: n_yzj_filename.ext
         */
        if (!TextUtils.isEmpty(displayName)) {
            // Takes the text before the first "_", so "3_yzj_a.doc" gives 3. A name without a
            // numeric prefix, such as "a.doc", gives 0, as does a name made only of underscores,
            // which splits into an empty array.
            String[] splits = displayName.split("_");
            if (splits.length > 0) {
                try {
                    return Integer.parseInt(splits[0]);
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static int firstFreeIndex(List<Integer> files) {
        // files is non-empty here, since Collections.max throws on an empty list. Gaps are reused:
        // [0, 1, 3] gives 2, while [0, 1, 2] gives 3.
        int maxIndex = Collections.max(files);
        for (int i = 0; i <= maxIndex; i++) {
            if (!files.contains(i)) {
                return i;
            }
        }
        return maxIndex + 1;
    }

    /**
     * 将 hashMap 格式的文件缓存数据转化为文件列表。
     *
     * @param checkedItems hashMap 格式的文件选择数据
     * @return 已选中的 item 数据列表
     */
    public static ArrayList<YzjStorageData> toStorageList(HashMap<String, YzjStorageData> checkedItems) {
        // Returns null, not an empty list, for a null or empty map. Otherwise it returns the
        // checked values sorted by their natural order.
        ArrayList<YzjStorageData> items = null;
        if (checkedItems != null && checkedItems.size() > 0) {
            items = new ArrayList<>();
            Iterator<Map.Entry<String, YzjStorageData>> iter = checkedItems.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, YzjStorageData> entry = iter.next();
                items.add(entry.getValue());
            }
        }

        if (!CollectionUtils2.isEmpty(items)) {
            Collections.sort(items);
        }

        return items;
    }

    /**
     * 计算文件总大小。
     *
     * @param checkedItems 已选择文件信息
     * @return 文件总大小
     */
    public static long totalStorageSize(HashMap<String, YzjStorageData> checkedItems) {
        // Sums fileSize over the checked items; a null or empty map gives 0.
        long size = 0;
        List<YzjStorageData> items = toStorageList(checkedItems);
        if (!CollectionUtils2.isEmpty(items)) {
            for (YzjStorageData item : items) {
                size += item.fileSize;
            }
        }
        return size;
    }
}
