/*
 * Builds local paths for a KdFileInfo as name_key.ext, or name_key.tmp for a temporary file. The
 * key is the file id, or the MD5 of the download URL when that id is blank. A name containing a
 * path separator makes the builders return null, and renameFile moves a file only when it exists.
 */
package com.galvonex.utils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.HashUtil;
import com.melvenix.android.util.StringUtils2;

import java.io.File;

public class FileNameUtil {

    private static String getFileKey(KdFileInfo fileInfo) {
        if (!StringUtils2.isBlank(fileInfo.getFileId())) {
            return fileInfo.getFileId();
        } else {
            return HashUtil.md5(fileInfo.getDownloadUrl());
        }
    }

    private static String getFileNameOf(KdFileInfo fileInfo) {
        return fileInfo.getFileName();
    }

    static String buildFilePath(String folder, KdFileInfo fileInfo) {
        if (fileInfo == null)
            return null;
        // Example: name "report", id "a1", ext "pdf" and folder "/d/" give "/d/report_a1.pdf";
        // folder is concatenated directly, so it must end with a separator.
        final String name = getFileNameOf(fileInfo) + "_" + getFileKey(fileInfo);
        final String fullName = name + "."
                + fileInfo.getFileExt();
        // Rejects '/' and the platform separator so the result cannot point outside folder.
        if (!isSingleName(fullName))
            return null;
        return folder + fullName;
    }

    private static boolean isSingleName(String name) {
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Does nothing for null paths or a missing source; the renameTo result is not checked.
     */
    public static void renameFile(String oldPath, String newPath) {
        if (oldPath == null || newPath == null)
            return;
        File originFile = new File(oldPath);
        File renameFile = new File(newPath);

        if (originFile.exists()) {
            originFile.renameTo(renameFile);
        }
    }


    static String buildTempPath(String folder, KdFileInfo fileInfo) {
        if (fileInfo == null)
            return null;
        final String name = getFileNameOf(fileInfo) + "_" + getFileKey(fileInfo);
        // Checks the name before ".tmp" is added; the file's own extension is not part of the temp
        // path.
        if (!isSingleName(name))
            return null;
        return folder + name + "." + "tmp";
    }


}
